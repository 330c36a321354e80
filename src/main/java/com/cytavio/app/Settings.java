package com.cytavio.app;

import com.cytavio.app.db.table.SettingTable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Persistent key/value settings. Every value is kept as text in SettingTable, with a map in front
 * so repeated reads skip the database; typed getters parse the text and fall back to def.
 */
public class Settings {

    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION_KEY = "session_key";
    private static final String KEY_CLIENT_IP = "client_ip";

    private static Settings sInstance = null;

    private final ConcurrentHashMap<String, String> mCache = new ConcurrentHashMap<String, String>();

    private Settings() {
    }

    public static synchronized Settings get() {
        if (sInstance == null) {
            sInstance = new Settings();
        }
        return sInstance;
    }

    private String getValue(String key) {
        String value = mCache.get(key);
        if (value == null) {
            value = SettingTable.getInstance().get(key);
            if (value != null) {
                mCache.put(key, value);
            }
        }
        return value;
    }

    private void setValue(String key, String value) {
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
        SettingTable.getInstance().set(key, value);
    }

    public String getString(String key, String def) {
        String value = getValue(key);
        return value == null ? def : value;
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(getValue(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(getValue(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String value = getValue(key);
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return def;
    }

    public void set(String key, String value) {
        setValue(key, value);
    }

    public void set(String key, int value) {
        setValue(key, String.valueOf(value));
    }

    public void set(String key, long value) {
        setValue(key, String.valueOf(value));
    }

    public void set(String key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    /** The logged-in user id; 0 means logged out. */
    public int getId() {
        return getInt(KEY_UID, 0);
    }

    public void setId(int id) {
        set(KEY_UID, id);
    }

    public String getPhone() {
        return getString(KEY_PHONE, "");
    }

    public void setPhone(String phone) {
        set(KEY_PHONE, phone);
    }

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        set(KEY_TOKEN, token);
    }

    public String getSessionKey() {
        return getString(KEY_SESSION_KEY, "");
    }

    public void setSessionKey(String sessionKey) {
        set(KEY_SESSION_KEY, sessionKey);
    }

    public String getClientIP() {
        return getString(KEY_CLIENT_IP, "");
    }

    public void setClientIP(String ip) {
        set(KEY_CLIENT_IP, ip);
    }
}
