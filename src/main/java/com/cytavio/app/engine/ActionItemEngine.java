/*
 * Keeps five lists of action items: discovery, start ads, banners, tools and home tabs. Each list
 * uses one key string for its disk cache, its request type and its Settings timestamp. A getter
 * returns the list in memory. If the list is empty, the getter first fills it from disk cache and
 * then calls a send method. A send method skips the network unless it is forced or the Settings
 * timestamp is at least two hours old. onSucceed routes each reply by request type, replaces the
 * list, posts an event, and records the time in memory, the cache and Settings. Getters are
 * synchronized on the engine, and onSucceed swaps lists under the same lock.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.data.struct.ActionItemRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

public class ActionItemEngine extends XEngine {
    private ArrayList<ActionItem> banners = new ArrayList<>();
    /**
     * The per-list request times in memory are set only in onSucceed and start at 0. So once a
     * list is filled from cache, the next getter call passes the 45-minute check and reaches the
     * send method's two-hour gate.
     */
    private long last_banner_request_time = 0;
    /**
     * Set from the server's i_ret on a successful banner reply, as are the tool and home tab
     * counts.
     */
    public int banner_total_count = 0;

    private ArrayList<ActionItem> tools = new ArrayList<>();
    public int tool_total_count = 0;
    private long last_tool_request_time = 0;

    private ArrayList<ActionItem> homeTabs = new ArrayList<>();
    public int home_tab_total_count = 0;
    private long last_home_tab_request_time = 0;

    private ArrayList<ActionItem> ads = new ArrayList<>();
    private long last_ad_request_time = 0;

    private ArrayList<ActionItem> finds = new ArrayList<>();
    private long last_find_request_time = 0;

    /**
     * 1000*60*60*2 = 7,200,000 ms, two hours. Each send method compares this with the time since
     * its Settings timestamp.
     */
    public static final long ACTION_UPDATE_GAP = 1000L * 60L * 60L * 2L;

    public static ActionItemEngine getInstance() {
        return getInstance(ActionItemEngine.class);
    }

    /**
     * Clears disk cache, memory lists, counts, request times and saved timestamps in Settings, so
     * the next getter reloads from nothing and sends its request.
     */
    public void clear() {
        // These key strings must match the request types used by the send methods and onSucceed,
        // or the cache, timestamps and lists fall out of step.
        XResponse.clearCache("discovery");
        XResponse.clearCache("banner");
        XResponse.clearCache("hometab");
        XResponse.clearCache("tools");
        XResponse.clearCache("startad");

        Settings.get().set("discovery", 0L);
        Settings.get().set("banner", 0L);
        Settings.get().set("hometab", 0L);
        Settings.get().set("tools", 0L);
        Settings.get().set("startad", 0L);

        banners.clear();
        tools.clear();
        homeTabs.clear();
        ads.clear();
        finds.clear();

        tool_total_count = 0;
        banner_total_count = 0;
        home_tab_total_count = 0;

        last_banner_request_time = 0;
        last_tool_request_time = 0;
        last_home_tab_request_time = 0;
        last_ad_request_time = 0;
        last_find_request_time = 0;
    }

    /**
     * 获取可用活动 (发现)
     *
     * @return 内容
     */
    synchronized public ArrayList<ActionItem> getFinds() {
        // When the list is empty, the cached copy is shown first and a request is asked for. The
        // caller may still get the empty list, and fresh data arrives later in event 10254.
        if (finds == null || finds.size() == 0) {
            JSONObject obj = XResponse.loadFromCache("discovery");
            if (obj != null) {
                finds = ActionItem.loadList(obj, null);
            }
            sendFindRequest(false);
        } else if ((System.currentTimeMillis() - last_find_request_time > 45 * 60 * 1000)) {
            sendFindRequest(false);
        }
        return finds;
    }

    /**
     * 获取启动广告
     *
     * @return 内容
     */
    synchronized public ArrayList<ActionItem> getADS() {
        // Same pattern as getFinds, with key startad and event 10253.
        if (ads == null || ads.size() == 0) {
            JSONObject obj = XResponse.loadFromCache("startad");
            if (obj != null) {
                ads = ActionItem.loadList(obj, null);
            }
            sendADRequest();
        } else if ((System.currentTimeMillis() - last_ad_request_time > 45 * 60 * 1000)) {
            sendADRequest();
        }
        return ads;
    }


    /**
     * 获取所有Banner
     *
     * @return 内容
     */
    synchronized public ArrayList<ActionItem> getBanners() {
        XLog.d("ActionItem getBanners" + banners);
        // Same pattern as getFinds, with key banner and event 10250. onSucceed assigns a new list
        // instead of changing this one, so a list already returned to a caller does not change.
        if (banners == null || banners.size() == 0) {
            JSONObject obj = XResponse.loadFromCache("banner");
            if (obj != null) {
                banners = ActionItem.loadList(obj, null);
            }
            sendBannerRequest(false);
        } else if ((System.currentTimeMillis() - last_banner_request_time > 45 * 60 * 1000)) {
            sendBannerRequest(false);
        }
        return banners;
    }

    /**
     * bForce true skips the timestamp gate and always queues the request.
     */
    public void sendFindRequest(boolean bForce) {
        if (!bForce && ads != null) {
            // The Settings value holds the time of the last successful reply for this key and is
            // written in onSucceed. For example, a value 30 minutes old skips the request, and one
            // 3 hours old sends it.
            long ts = Settings.get().getLong("discovery", 0);
            long last = System.currentTimeMillis();
            if (last - ts < ACTION_UPDATE_GAP) {
                return;
            }
        }
        ActionItemRequest req = new ActionItemRequest("discovery");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Takes no force flag, so start ad requests always pass through the two-hour gate.
     */
    private void sendADRequest() {
        if (ads != null) {
            long ts = Settings.get().getLong("startad", 0);
            long last = System.currentTimeMillis();
            if (last - ts < ACTION_UPDATE_GAP) {
                return;
            }
        }
        ActionItemRequest req = new ActionItemRequest("startad");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * bUserAction true skips the gate, as bForce does for discovery.
     */
    public void sendBannerRequest(boolean bUserAction) {
        if (!bUserAction && banners != null) {
            long ts = Settings.get().getLong("banner", 0);
            long last = System.currentTimeMillis();
            if (last - ts < ACTION_UPDATE_GAP) {
                return;
            }
        }
        ActionItemRequest req = new ActionItemRequest("banner");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    synchronized public ArrayList<ActionItem> getTools() {
        XLog.d("ActionItem getTools" + tools);
        // Same pattern, with key tools and event 10252.
        if (tools == null || tools.size() == 0) {
            JSONObject obj = XResponse.loadFromCache("tools");
            if (obj != null) {
                tools = ActionItem.loadList(obj, null);
            }
            sendToolRequest(false);
        } else if ((System.currentTimeMillis() - last_tool_request_time > 45 * 60 * 1000)) {
            sendToolRequest(false);
        }
        return tools;
    }

    public void sendToolRequest(boolean bUserAction) {
        if (!bUserAction && tools != null) {
            long ts = Settings.get().getLong("tools", 0);
            long last = System.currentTimeMillis();
            if (last - ts < ACTION_UPDATE_GAP) {
                return;
            }
        }
        ActionItemRequest req = new ActionItemRequest("tools");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    synchronized public ArrayList<ActionItem> getHomeTabs() {
        XLog.d("ActionItem getHomeTabs" + homeTabs);
        // Same pattern, with key hometab and event 10251.
        if (homeTabs == null || homeTabs.size() == 0) {
            JSONObject obj = XResponse.loadFromCache("hometab");
            if (obj != null) {
                homeTabs = ActionItem.loadList(obj, null);
            }
            sendHomeTabRequest(false);
        } else if ((System.currentTimeMillis() - last_home_tab_request_time > 45 * 60 * 1000)) {
            sendHomeTabRequest(false);
        }
        return homeTabs;
    }

    public void sendHomeTabRequest(boolean bUserAction) {
        if (!bUserAction && homeTabs != null) {
            long ts = Settings.get().getLong("hometab", 0);
            long last = System.currentTimeMillis();
            if (last - ts < ACTION_UPDATE_GAP) {
                return;
            }
        }
        ActionItemRequest req = new ActionItemRequest("hometab");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }


    @Override
    public void onSucceed(int what, XRequest request, Request<String> response, Response<String> res) {
        if (request == null || request.cmd == null) {
            return;
        }

        XResponse r_res = new XResponse();
        // The cast holds because every send method in this engine queues an ActionItemRequest. The
        // type chosen here picks the branch below.
        r_res.local_ext = ((ActionItemRequest) request).type;
        if (TextUtils.isEmpty(r_res.local_ext)) {
            return;
        }

        JSONObject json = JSONObject.parseObject(res.get());
        // The code and i_ret checked below are read from r_res after it is passed to
        // ActionItem.loadList.
        ArrayList<ActionItem> actionItems = ActionItem.loadList(json, r_res);
        if (r_res.code == 0) {
            EventDispatcher event = XApp.self().getEventDispatcher();
            // Each type swaps its list under the lock used by the getters, then posts its own
            // event id. Only banner, tools and hometab keep a total count.
            if (r_res.local_ext.equals("banner")) {
                synchronized (this) {
                    banners = actionItems;
                }
                event.sendMessage(event.obtainMessage(10250, actionItems));

                last_banner_request_time = System.currentTimeMillis();
                banner_total_count = r_res.i_ret;
            } else if (r_res.local_ext.equals("tools")) {
                synchronized (this) {
                    tools = actionItems;
                }
                event.sendMessage(event.obtainMessage(10252, actionItems));

                last_tool_request_time = System.currentTimeMillis();
                tool_total_count = r_res.i_ret;
            } else if (r_res.local_ext.equals("hometab")) {
                synchronized (this) {
                    homeTabs = actionItems;
                }
                event.sendMessage(event.obtainMessage(10251, actionItems));

                last_home_tab_request_time = System.currentTimeMillis();
                home_tab_total_count = r_res.i_ret;
            } else if (r_res.local_ext.equals("startad")) {
                synchronized (this) {
                    ads = actionItems;
                }
                event.sendMessage(event.obtainMessage(10253, actionItems));
                last_ad_request_time = System.currentTimeMillis();
            } else if (r_res.local_ext.equals("discovery")) {
                synchronized (this) {
                    finds = actionItems;
                }
                event.sendMessage(event.obtainMessage(10254, actionItems));
                last_find_request_time = System.currentTimeMillis();
            }

            // The cache and timestamp are saved for any reply with code 0, even a type that
            // matched no branch above.
            r_res.saveToCache(r_res.local_ext);
            Settings.get().set(r_res.local_ext, System.currentTimeMillis());
        } else {
            // On a nonzero code nothing is stored, so the old Settings timestamp lets a later
            // getter call try again.
            XLog.d("ActionItemEngine find onFailed:" + r_res.code + " > " + r_res.local_ext);
            return;
        }
    }

    @Override
    public void onFailed(int what, XRequest request, Request<String> response, int message) {
        if (request == null || request.cmd == null) {
            return;
        }
        String type = ((ActionItemRequest) request).type;

        // A failure is only logged. No timestamp moves, so the next gated send tries again.
        XLog.d("ActionItemEngine  onFailed:" + type + " > " + message);
        return;
    }
}
