/*
 * Builds and caches the JSON header sent with every XRequest. Device ID, client IP, area code,
 * platform, app version, session key and uid are read once from Global and Settings when the
 * singleton is created. All access goes through static synchronized methods on the class lock.
 * upDataXHead drops the instance so the next read rebuilds it from current settings; XResponse
 * calls it after storing values from a server header.
 */
package com.cytavio.data;

import android.text.TextUtils;

import com.cytavio.app.Global;
import com.cytavio.app.Settings;
import com.cytavio.app.XLog;

import org.json.JSONObject;

public final class XHead {

    //单例模式
    private static XHead instance = null;
    /**
     * The same object is handed to every caller until the next rebuild, and XRequest.toJSonString
     * embeds it directly.
     */
    private volatile JSONObject XHEAD_OBJ = null;

    public String phoneGuid; // loadDeviceID

    public String clientIP;

    public int areacode;

    public String platform;

    public int versionCode;

    public String sessionKey;

    public int uid;

    private XHead() {
        phoneGuid = Global.loadDeviceID();
        clientIP = Settings.get().getClientIP();
        areacode = Global.getAreacode();
        platform = Global.getDevicePlatform();
        versionCode = Global.getAppVersionCode();
        sessionKey = Settings.get().getSessionKey();
        uid = Settings.get().getId();
        JSONObject tmp = new JSONObject();
        try {
            // Zero or empty values are left out of the JSON, while uid is always written, even
            // when it is 0.
            if (areacode != 0) {
                tmp.put("areacode", areacode);
            }

            if (!TextUtils.isEmpty(phoneGuid)) {
                tmp.put("guid", phoneGuid);
            }

            if (!TextUtils.isEmpty(clientIP)) {
                tmp.put("ip", clientIP);
            }

            if (versionCode != 0) {
                tmp.put("versionCode", versionCode);
            }

            if (!TextUtils.isEmpty(platform)) {
                tmp.put("platform", platform);
            }

            if (!TextUtils.isEmpty(sessionKey)) {
                tmp.put("sessionkey", sessionKey);
            }

            tmp.put("uid", uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        XLog.d("XHead sessionKey " + (TextUtils.isEmpty(sessionKey) ? "empty" : "set"));

        // Assigned even when a put above threw, so the header then lacks every key after the
        // failing one.
        XHEAD_OBJ = tmp;
    }

    public static synchronized XHead getInstance() {
        if (instance == null) {
            instance = new XHead();
        }
        return instance;
    }

    /**
     * Returns the request header built from the current settings.
     */
    public static synchronized JSONObject getXHead() {
        XHead obj = getInstance();
        return obj.XHEAD_OBJ;
    }

    /**
     * Rebuilds the header from the current settings.
     */
    public static synchronized void upDataXHead() {
        // Clearing instance makes getXHead construct a new XHead, which rereads Settings and
        // Global.
        instance = null;
        getXHead();
    }
}
