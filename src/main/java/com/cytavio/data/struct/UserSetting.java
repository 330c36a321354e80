/*
 * Holds user settings in one static map shared by every instance. Each parsed response merges its
 * o_ret entries into that map. The accessors read and write the same shared map, so values persist
 * across responses until clear() is called.
 */
package com.cytavio.data.struct;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserSetting extends XResponse {
    public static final String TAG = "UserSetting";
    public static final String KEY_USER_SETTING_MESSAGE = "message";
    public static final int DEFAULT_MESSAGE_VALUE = 1;
    public static final int SETTING_OPEN = 1;
    public static final int SETTING_CLOSE = 0;

    /**
     * Static, so later responses overwrite matching keys and keep the others. clear() empties it
     * for all instances.
     */
    private static HashMap<String, Object> mValues = new HashMap<String, Object>();

    public static int boolean2Int(boolean status) {
        return status ? SETTING_OPEN : SETTING_CLOSE;
    }

    /**
     * Only 1 counts as open; 0, 2 or -1 all give false.
     */
    public static boolean int2Boolean(int status) {
        return status == SETTING_OPEN;
    }

    public UserSetting() {
    }

    public UserSetting(JSONObject js) {
        loadFromJSON(this, js);
        // Reads "o_ret" straight from the raw JSON. A missing object does nothing, and an empty
        // one is only logged.
        JSONObject jsonObject = js.getJSONObject("o_ret");
        if (jsonObject != null) {
            if(jsonObject.size() > 0 && jsonObject != null) {
                Set<Map.Entry<String,Object>> entrySet = jsonObject.entrySet();
                for (Iterator<Map.Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
                    Map.Entry<String, Object> entry = it.next();
                    mValues.put(entry.getKey(), entry.getValue());
                }
            } else {
                XLog.d("UserSetting cache no data" + js.toString());
            }
        }
    }

    public int size() {
        return mValues.size();
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public void clear() {
        mValues.clear();
    }

    public Set<String> keySet() {
        return mValues.keySet();
    }

    /**
     * Only Integer values go in through here, but values merged from JSON may be other types.
     */
    public void put(String key, Integer value) {
        mValues.put(key, value);
    }

    public Set<Map.Entry<String, Object>> valueSet() {
        return mValues.entrySet();
    }

    /**
     * Numbers are truncated through intValue, so 2.7 gives 2. Strings are parsed, so "5" gives 5.
     * A missing key, an unparseable string or any other type returns null, and the last two are
     * logged.
     */
    public Integer getAsInteger(String key) {
        Object value = mValues.get(key);
        try {
            return value != null ? ((Number) value).intValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Integer.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Integer value for " + value + " at key " + key);
                    return null;
                }
            } else {       
                Log.e(TAG, "Cannot cast value for " + key + " to a Integer: " + value, e);
                return null;
            }
        }
    }

}
