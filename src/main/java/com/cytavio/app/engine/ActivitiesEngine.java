/*
 * Serves activity pages by type number, with the type as a string used as the disk cache key.
 * getAllActivities returns the cached copy at once. It requests a fresh one when forced, when
 * nothing is cached, or when the cache is over five minutes old. A good reply is saved under the
 * same key and posted with the type itself as the event id, and errors are posted as 10442.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Activities;
import com.cytavio.data.struct.ActivitiesRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class ActivitiesEngine extends XEngine {
    public static ActivitiesEngine getInstance() {
        return getInstance(ActivitiesEngine.class);
    }

    public static final int TYPE_ACTIVITIES = 10440;
    public static final int TYPE_DISCOVERY = 10441;

    /**
     * The return value may be null or stale. Listeners get the fresh copy through the event whose
     * id is the type.
     */
    public Activities getAllActivities(int type, boolean isForce) {
        Activities activities = null;
        JSONObject json = Activities.loadFromCache(String.valueOf(type));
        if (json != null) {
            activities = new Activities(json, type);
        }
        if (isForce) {
            getActivities(type);
        } else if (activities == null) {
            getActivities(type);
        } else {
            long lastTime = XResponse.getCacheTime(String.valueOf(type));
            // 5*60*1000 = 300,000 ms. For example, a cache saved 6 minutes ago is 360,000 ms old,
            // so a request is sent and the cached copy is still returned.
            if ((System.currentTimeMillis() - lastTime > 5 * 60 * 1000)) {
                getActivities(type);
            }
        }
        return activities;
    }

    private void getActivities(int type) {
        ActivitiesRequest request = new ActivitiesRequest(type);
        CallServer.getRequestInstance().addDataRequest(request, this);
    }

    @Override
    public void onSucceed(int what, XRequest request, Request<String> response, Response<String> res) {
        if (request == null || TextUtils.isEmpty(request.cmd)) {
            return;
        }
        // The cast holds because getActivities queues only ActivitiesRequest.
        int type = ((ActivitiesRequest) request).type;
        Activities activities = new Activities(JSON.parseObject(res.get()), type);
        if (activities.code == 0) {
            activities.saveToCache(String.valueOf(type));
            // The event id is the type, for example TYPE_ACTIVITIES 10440 or TYPE_DISCOVERY 10441.
            XApp.sendEvent(type, activities);
        } else {
            // Here 10442 carries the message string, while onFailed posts an int on the same id,
            // so listeners may receive either.
            XApp.sendEvent(10442, activities.message);
        }
    }

    @Override
    public void onFailed(int what, XRequest request, Request<String> response, int message) {
        if (request == null || TextUtils.isEmpty(request.cmd)) {
            return;
        }
        // Only these two commands produce an error event, and other failures pass silently.
        if (request.cmd.equals("tools.activityPage") || request.cmd.equals("tools.discoveryPage")) {
            XApp.sendEvent(10442, message);
        }
    }
}
