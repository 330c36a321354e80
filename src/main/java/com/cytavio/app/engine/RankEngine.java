package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Friend;
import com.cytavio.data.struct.RankRequest;
import com.cytavio.data.struct.Ranks;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The friends rank list, kept in memory page by page, and the address-book upload it depends on.
 */
public class RankEngine extends XEngine {

    private HashMap<Integer, ArrayList<Ranks>> mPages = new HashMap<Integer, ArrayList<Ranks>>();
    private HashMap<Integer, Long> mPageTimes = new HashMap<Integer, Long>();
    /**
     * Pages asked for and not answered yet.
     */
    private HashSet<Integer> mLoading = new HashSet<Integer>();

    public static RankEngine getInstance() {
        return XEngine.getInstance(RankEngine.class);
    }

    /**
     * Returns the cached page, or null after asking for it. A page older than CACHE_REQUEST_GAP is
     * asked for again and still returned; the fresh one comes as event 10150.
     */
    public synchronized ArrayList<Ranks> getData(int page) {
        ArrayList<Ranks> ranks = mPages.get(page);
        if (ranks == null) {
            load(page);
        } else if (System.currentTimeMillis() - mPageTimes.get(page) > CACHE_REQUEST_GAP) {
            load(page);
        }
        return ranks;
    }

    public synchronized void load(int page) {
        if (mLoading.contains(page)) {
            return;
        }
        mLoading.add(page);
        RankRequest req = new RankRequest(page);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Contacts are synced when the server has none of the user's yet.
     */
    public boolean shouldSyncContacts() {
        return !UserEngine.getInstance().hasContactInServer();
    }

    /**
     * Reads the address book on a worker thread and uploads it. READ_CONTACTS must be granted.
     */
    public void syncContacts() {
        TemporaryThreadManager.get().start(new Runnable() {
            @Override
            public void run() {
                ArrayList<Friend> friends = Friend.loadContacts(XApp.self());
                XLog.d("syncContacts " + friends.size());
                ContactEngine.getInstance().uploadContact(friends);
            }
        });
    }

    @Override
    public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals(RankRequest.CMD)) {
            int page = ((RankRequest) req).page;
            XResponse res = new XResponse();
            ArrayList<Ranks> list = Ranks.loadList(JSONObject.parseObject(response.get()), res);
            synchronized (this) {
                mLoading.remove(page);
                if (res.code == 0) {
                    mPages.put(page, list);
                    mPageTimes.put(page, System.currentTimeMillis());
                }
            }
            if (res.code == 0) {
                Ranks.Cache cache = new Ranks.Cache();
                cache.page = page;
                cache.ranks = list;
                XApp.sendEvent(10150, cache);
            } else {
                XLog.d("RankEngine load fail " + res.code);
            }
        }
    }

    @Override
    public void onFailed(int what, XRequest req, Request<String> request, int responseCode) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals(RankRequest.CMD)) {
            synchronized (this) {
                mLoading.remove(((RankRequest) req).page);
            }
            XLog.d("RankEngine onFailed " + responseCode);
        }
    }
}
