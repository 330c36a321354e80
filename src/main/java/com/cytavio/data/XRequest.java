/*
 * Collects a command name and key-value data for one server call and serializes them as a single
 * JSON string with the shared XHead header, which CallServer then posts. CallServer also uses
 * requestID as the queue key and cancel sign.
 */
package com.cytavio.data;

import org.json.JSONException;
import org.json.JSONObject;

public class XRequest {

    public int requestID;

    public String cmd;

    public long requestTime = System.currentTimeMillis();

    /**
     * like {"key":"value"}
     */
    private JSONObject json = new JSONObject();

    /**
     * org.json put throws JSONException for a null key or a non-finite number; the value is then
     * not stored and the error is only printed. A repeated key overwrites the earlier value.
     */
    public void putString(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putInteger(String key, Number value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBooean(String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putJSonObject(String key, JSONObject value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * return string like
     * {"cmd":"cmd/test1","data":{"key":"value"},"header":{...}}
     */
    public String toJSonString() {
        JSONObject obj = new JSONObject();
        try {

            obj.put("cmd", cmd);
            // The data key is omitted entirely when nothing was put, so a command without
            // parameters sends only cmd and header.
            if (json.length() > 0) obj.put("data", json);

            // add sessionID in header
            obj.put("header", XHead.getXHead());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
