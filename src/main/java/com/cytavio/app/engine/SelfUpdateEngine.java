/*
 * Fetches and caches the app's self-update info with the "tools.version" command. getData returns
 * the held SelfUpdateInfo at once, loading it from the "SelfUpdate" cache on first use, and queues
 * a refresh when one is due. The reply arrives later in onSucceed, which replaces the info, saves
 * it and posts event 10110. It also posts event 10111 when the server's versionCode is above the
 * installed one.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Global;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.CheckSelfUpdateRequest;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class SelfUpdateEngine extends XEngine {

    private static final String KEY_CACHE_SELF_UPDATE = "SelfUpdate";

    private SelfUpdateInfo mSelfUpdateInfo = null;
    // 15 * 60 * 1000 = 900000
    public static final long SELF_UPDATE_GAP = 15 * 60 * 1000;
    /**
     * Set only after a successful reply, so failed requests do not delay the next refresh.
     */
    private long mLastSelfUpdateRequestTime = 0;

    public static SelfUpdateEngine getInstance() {
        return XEngine.getInstance(SelfUpdateEngine.class);
    }

    /**
     * 获取保存好的结果，包括磁盘已经保存好的和异步加载未返回的
     */
    public synchronized SelfUpdateInfo getData() {
        return getData(false);
    }

    /**
     * The first call always sends a request. Later calls send one when forced or when more than 12
     * hours have passed since the last success. Because the time starts at 0, every call before
     * the first success sends again.
     */
    public synchronized SelfUpdateInfo getData(boolean bForce) {
        if (mSelfUpdateInfo == null) {
            JSONObject jsonObject = XResponse.loadFromCache(KEY_CACHE_SELF_UPDATE);
            if (jsonObject != null) {
                mSelfUpdateInfo = new SelfUpdateInfo(jsonObject.toJSONString());
            }
            sendSelfUpdateRequest();
        // 12 * 60 * 60 * 1000 = 43200000
        } else if (bForce || System.currentTimeMillis() - mLastSelfUpdateRequestTime > 43200000L) {
            sendSelfUpdateRequest();
        }
        return mSelfUpdateInfo;
    }

    public void sendSelfUpdateRequest() {
        CheckSelfUpdateRequest req = new CheckSelfUpdateRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;
        if (req.cmd.equals("tools.version")) {

            SelfUpdateInfo info = new SelfUpdateInfo(res.get());
            // Replies with a nonzero code leave the held info and the timestamp untouched.
            if (info != null && info.code == 0) {
                mSelfUpdateInfo = info;

                if (mSelfUpdateInfo.versionCode > Global.getAppVersionCode()) {
                    XApp.sendEvent(10111);
                }

                info.saveToCache(KEY_CACHE_SELF_UPDATE);
                mLastSelfUpdateRequestTime = System.currentTimeMillis();
                XApp.sendEvent(10110, mSelfUpdateInfo);
                XLog.d("CheckSelfUpdateRequest  onFinish :" + mSelfUpdateInfo);
            }
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {
        XLog.d("CheckSelfUpdateRequest onFailed:" + state);
    }
}
