/*
 * Holds the app settings in a static field, filled from disk cache on first use and refreshed from
 * the server. A refresh happens when the settings are missing or the last good request is over 12
 * hours old. That request time is kept in Settings, so the 12-hour gap still holds after a
 * restart. onSucceed replaces the settings, posts event 10191, and stores the time and cache only
 * for a reply with code 0.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.AppSettingRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class AppSettingEngine extends XEngine {
    public static AppSetting set = null;
    private static final String KAY_APP_SETTING_REQUEST_TIME = "APP_SETTING_REQUEST_TIME";
    private static final String KAY_CACHE_APP_SETTING = "APP_SETTING";

    public static AppSettingEngine getInstance() {
        return getInstance(AppSettingEngine.class);
    }

    private static long mLastRequestTime = 0;

    /**
     * Falls back to 5000 until some settings are loaded.
     */
    public int getMaxCredit() {
        if (set != null) {
            return set.credit_max;
        }
        return 5000;
    }

    synchronized public AppSetting getSetting() {
        // A value of 0 means the time has not yet been read from Settings. It is read on the first
        // call, and stays 0 if nothing was ever stored.
        if (mLastRequestTime == 0) {
            mLastRequestTime = Settings.get().getLong(KAY_APP_SETTING_REQUEST_TIME, 0);
        }
        // With no settings in memory, a request is sent whatever the time, after any cached copy
        // is loaded.
        if (set == null) {
            JSONObject obj = XResponse.loadFromCache(KAY_CACHE_APP_SETTING);
            if (obj != null) {
                set = new AppSetting(obj);
            }
            sendRequest();
        } else if ((System.currentTimeMillis() - mLastRequestTime > 12 * 3600 * 1000)) {
            sendRequest();
        }
        return set;
    }

    /**
     * Sends with no time check, so public callers can force a refresh.
     */
    public void sendRequest() {
        AppSettingRequest req = new AppSettingRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int what, XRequest request, Request<String> response, Response<String> res) {
        if (request == null || TextUtils.isEmpty(request.cmd)) {
            return;
        }
        if (request.cmd.equals("tools.settings")) {
            AppSetting res_set = new AppSetting(JSONObject.parseObject(res.get()));
            if (res_set.code == 0) {
                synchronized (this) {
                    set = res_set;
                }

                XApp.sendEvent(10191, res_set);
                // The time is stored only for code 0, so after a failed reply the next getSetting
                // call past the gap asks again.
                mLastRequestTime = System.currentTimeMillis();
                Settings.get().set(KAY_APP_SETTING_REQUEST_TIME, mLastRequestTime);
                res_set.saveToCache(KAY_CACHE_APP_SETTING);
                XLog.d("AppSettingEngine success " + res_set.toString());
            } else {
                XLog.d("AppSettingEngine failed " + res_set.code);
            }
        }
    }

    @Override
    public void onFailed(int what, XRequest request, Request<String> response, int message) {
        // A failure is only logged, and set and the stored time stay as they were.
        XLog.d("AppSettingEngine failed " + message);
    }

}
