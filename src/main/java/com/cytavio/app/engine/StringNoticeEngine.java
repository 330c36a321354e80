/*
 * Holds a text notice fetched with the "install.notice" command and cached under "string_notice".
 * getNotice loads the cache on first use, returns the held notice at once and queues a refresh.
 * onSucceed replaces the notice, saves it and posts event 10380 through the app's EventDispatcher.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.StringNotice;
import com.cytavio.data.struct.StringNoticeRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class StringNoticeEngine extends XEngine {
    private volatile StringNotice notice = null;
    /**
     * Time of the last successful reply. It starts at 0, so the first unforced call with cached
     * content still sends a request.
     */
    private long requestTime = 0;

    public static StringNoticeEngine getInstance() {
        return XEngine.getInstance(StringNoticeEngine.class);
    }

    /**
     * Replacing the notice with an empty one makes the next getNotice call send a request again.
     */
    public void clear() {
        notice = new StringNotice();
        XResponse.clearCache("string_notice");
    }

    public void sendRequest() {
        StringNoticeRequest req = new StringNoticeRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public StringNotice getNotice(boolean bForce) {
        if (notice == null) {
            JSONObject json = XResponse.loadFromCache("string_notice");
            notice = new StringNotice(json);
        }

        // An empty content always triggers a request; otherwise a request is sent when forced or
        // when 15 seconds have passed since the last reply.
        if (TextUtils.isEmpty(notice.content))
            sendRequest();
        else if (bForce || System.currentTimeMillis() - requestTime >= 15000L) {
            sendRequest();
        }
        return notice;

    }

    /**
     * Forces a request on every call.
     */
    public StringNotice getNotice() {
        return getNotice(true);
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;
        if (req.cmd.equals("install.notice")) {

            StringNotice info = new StringNotice(JSONObject.parseObject(res.get()));
            requestTime = System.currentTimeMillis();
            if (info != null) {
                notice = info;
            }
            info.saveToCache("string_notice");
            EventDispatcher evnt = XApp.self().getEventDispatcher();
            evnt.sendMessage(evnt.obtainMessage(10380, notice));
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {

    }
}
