package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.FeedsInfo;
import com.cytavio.data.struct.FeedsRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

/**
 * Keeps the feed list in memory and refreshes it from the server, throttled by a time stamp stored
 * in Settings.
 */
public class FeedsEngine extends XEngine {
    /**
     * 1000 * 60 * 16 = 960,000 ms, i.e. 16 minutes.
     */
    public static final long FEEDS_UPDATE_GAP = 1000 * 60 * 16;

    public static FeedsEngine getInstance() {
        return getInstance(FeedsEngine.class);
    }

    private ArrayList<FeedsInfo> feeds = new ArrayList<>();

    private long last_request_time = 0;

    /**
     * The field starts as an empty list, not null, so this body runs only after something sets
     * feeds to null.
     */
    public void prepare() {
        if (feeds == null) {
            if (feeds == null) {
                JSONObject json = XResponse.loadFromCache("feeds");
                if (json != null) {
                    feeds = FeedsInfo.loadList(json, null);
                }
            }
            if (feeds == null) {
                sendRequest(false);
            }
        }
    }

    public synchronized ArrayList<FeedsInfo> getFeeds() {
        // With no data, the cache is loaded and a request is always sent, still subject to
        // sendRequest's throttle. Otherwise a refresh starts after 45 minutes (2,700,000 ms) since
        // the last good reply.
        if (feeds == null || feeds.size() == 0) {
            JSONObject json = XResponse.loadFromCache("feeds");
            if (json != null) {
                feeds = FeedsInfo.loadList(json, null);
            }
            sendRequest(false);
        } else if ((System.currentTimeMillis() - last_request_time) > (1000 * 60 * 45)) {
            sendRequest(false);
        }
        return feeds;
    }

    /**
     * bUserAction skips the 16-minute throttle. The throttle uses the stored "feeds_upate" time,
     * so it carries across restarts.
     */
    public void sendRequest(boolean bUserAction) {
        if (!bUserAction) {
            if (feeds != null) {
                // 距离上次更新间隔过短则直接返回
                long lastTimeStamp = Settings.get().getLong("feeds_upate", 0);
                long currentTimeStamp = System.currentTimeMillis();
                if ((currentTimeStamp - lastTimeStamp) < FEEDS_UPDATE_GAP) {
                    return;
                }
            }
        }

        FeedsRequest req = new FeedsRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int id, XRequest req, Request<String> request, Response<String> response) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("tools.feeds")) {
            XResponse x_res = new XResponse();
            ArrayList<FeedsInfo> items = FeedsInfo.loadList(JSONObject.parseObject(response.get()),
                            x_res);
            if (x_res.code == 0) {
                // An empty reply keeps the old list and cache, but still sends 10140 and moves
                // both time stamps forward.
                if (items.size() > 0) {
                    synchronized (this) {
                        feeds = items;
                    }
                    x_res.saveToCache("feeds");
                }
                XApp.sendEvent(10140);
                last_request_time = System.currentTimeMillis();
                Settings.get().set("feeds_upate", System.currentTimeMillis());
            } else {
                // A non-zero server code is handled as a network failure, with that code passed as
                // responseCode.
                onFailed(id, req, request, x_res.code);
            }
        }
    }

    @Override
    public void onFailed(int id, XRequest req, Request<String> request, int responseCode) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("tools.feeds")) {
            XLog.d("FeedsUpate onFailed:" + responseCode);
        }
    }
}
