/*
 * Parses the server's JSON reply into typed fields, with fastjson. While parsing, it also copies
 * area code, session key and client IP from the reply header into Global and Settings, then
 * rebuilds XHead so later requests carry them. Static helpers also save a reply's raw JSON to the
 * cache directory, read it back, delete it, and report its file time.
 */
package com.cytavio.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Global;
import com.cytavio.app.Settings;
import com.cytavio.app.utils.FileUtil;

import java.io.File;

public class XResponse {

    public int reqNo = 0;

    public JSONObject baseJson = null;

    public XHead head;

    /**
     * 111 is the value this class assigns when no JSON could be read, so a response that was never
     * loaded reads the same as a failed one.
     */
    public int code = 111;

    public String cmd;

    public String str_ret;

    public int i_ret = 0;

    public String str_obj;

    public String message;

    public JSONObject obj_ret;

    public String local_ext;

    public int local_id;

    /**
     * json response
     */

    public static XResponse loadFromJSON(final JSONObject obj) {

        XResponse resObj = new XResponse();
        if (obj == null) {
            resObj.code = 111;
        } else {
            loadFromJSON(resObj, obj);
        }
        return resObj;
    }

    /**
     * append data
     */
    public static void loadFromJSON(XResponse resObj, final JSONObject obj) {
        // A null target is ignored silently. A null obj only sets code to 111 and leaves earlier
        // fields untouched, which matters when appending to an existing response.
        if (resObj == null) return;
        if (obj == null) {
            resObj.code = 111;
        } else {
            resObj.baseJson = obj;
            try {
                resObj.code = obj.getIntValue("code");
                // A nonzero bizcode replaces a zero code; for example, code 0 with bizcode 5
                // yields code 5, while code 3 with bizcode 5 stays 3.
                if (resObj.code == 0 && obj.getIntValue("bizcode") != 0)
                    resObj.code = obj.getIntValue("bizcode");

                resObj.cmd = obj.getString("cmd");
                JSONObject jh = obj.getJSONObject("header");

                if (jh != null) {

                    // The cast keeps only the low 16 bits of the area code; a zero result leaves
                    // the stored area code unchanged.
                    short shareArea = (short) jh.getIntValue("areacode");
                    if (shareArea != 0) Global.setAreacode(shareArea);

                    String shareSessionKey = jh.getString("sessionkey");
                    if (!TextUtils.isEmpty(shareSessionKey)) {
                        Settings.get().setSessionKey(shareSessionKey);
                    }

                    String shareIP = jh.getString("ip");
                    if (!TextUtils.isEmpty(shareIP))
                        Settings.get().setClientIP(shareIP);

                    // Runs only when the reply has a header, and after the Settings writes, so the
                    // rebuilt XHead reads the new session key and IP.
                    XHead.upDataXHead();
                }

                resObj.str_ret = obj.getString("s_ret");
                resObj.i_ret = obj.getIntValue("i_ret");
                resObj.str_obj = obj.getString("o_ret");
                resObj.message = obj.getString("message");

            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Kept in its own try so that an o_ret which is not an object leaves obj_ret null
            // without losing the fields read above; str_obj still holds its text.
            try {
                resObj.obj_ret = obj.getJSONObject("o_ret");
            } catch (Throwable e) {
            }
        }
    }

    /**
     * json response
     */

    public static XResponse loadFromStr(final String str) {

        // Null input returns null rather than a response with code 111, so callers must check for
        // both.
        if (str == null) return null;

        XResponse resObj = new XResponse();
        try {
            JSONObject obj = JSONObject.parseObject(str);
            resObj = loadFromJSON(obj);

        } catch (Throwable e) {
            e.printStackTrace();
            // If parsing throws, the method returns the fresh object created above, which has code
            // 111.
            resObj.code = 111;
        }
        return resObj;
    }

    /**
     * json response Append Data
     */

    public static XResponse loadFromStr(XResponse resObj, final String str) {
        // Returns null on either null argument; otherwise it fills and returns the given object,
        // setting code to 111 if parsing throws.
        if (str == null) return null;
        if (resObj == null) return null;
        try {
            JSONObject obj = JSONObject.parseObject(str);
            loadFromJSON(resObj, obj);

        } catch (Throwable e) {
            e.printStackTrace();
            resObj.code = 111;
        }
        return resObj;
    }

    /**
     * Writes the raw response to the cache directory.
     */

    public void saveToCache(String name) {

        // Writes nothing unless a JSON reply was loaded. name is used as the file name inside
        // FileUtil.getCacheDir, the same path the other cache helpers build.
        if (baseJson == null) return;
        if (name == null) return;
        String strObj = baseJson.toJSONString();


        String folder = FileUtil.getCacheDir();
        String path = folder + File.separator + name;
        FileUtil.write(path, strObj);
    }

    /**
     * Deletes a cached response.
     */

    public static void clearCache(String name) {
        if (name == null) return;
        String folder = FileUtil.getCacheDir();
        String path = folder + File.separator + name;

        FileUtil.deleteCacheByPath(path);
    }

    /**
     * Reads a cached response.
     */

    public static JSONObject loadFromCache(String name) {
        if (name == null) return null;
        JSONObject jsonObject = null;
        String folder = FileUtil.getCacheDir();
        String path = folder + File.separator + name;
        String jsonStr = FileUtil.read(path);
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonObject = JSONObject.parseObject(jsonStr);
        }
        return jsonObject;
    }

    /**
     * Returns the last modification time of a cached response.
     */
    public static long getCacheTime(String name) {

        if (name == null) return 0;
        String folder = FileUtil.getCacheDir();
        String path = folder + File.separator + name;
        File fileObj = new File(path);
        // File.lastModified returns 0 for a missing file, the same value returned for a null name.
        return fileObj.lastModified();
    }
}
