/*
 * Keeps the list of notifications fetched with the "user.listNotice" command and hands out the
 * newest one at most once. getNewCreditNotification fills the list from the "notification" cache
 * when it is empty and starts a fetch. onSucceed replaces the list, caches the response, posts
 * event 10391 and clears the auth notice through AuthEngine. The bGetting flag allows one fetch at
 * a time and is cleared by a successful reply or by onFailed.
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
import com.cytavio.data.struct.NoticeRequest;
import com.cytavio.data.struct.NotificationItem;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

public class NotificationEngine extends XEngine {
    private ArrayList<NotificationItem> list = new ArrayList<>();
    /**
     * Set before a request is queued and reset only in the reply handlers; while it is true,
     * sendRequest does nothing.
     */
    private volatile boolean bGetting = false;

    public static NotificationEngine getInstance()
    {
        return XEngine.getInstance(NotificationEngine.class);
    }

    public void sendRequest() {
        if (!bGetting) {
            bGetting = true;
            NoticeRequest req = new NoticeRequest();
            CallServer.getRequestInstance().addDataRequest(req, this);
        }
    }

    /**
     * Only the last list item is considered. It is returned when its id is above the stored
     * "notification_id", which is then raised to it. Example: with 5 stored and a last id of 7,
     * the item is returned and 7 is stored, so the next call returns null until a higher id
     * arrives.
     */
    public NotificationItem getNewCreditNotification() {

        XLog.d("NotificationItem getNewCreditNotification");
        int id = Settings.get().getInt("notification_id", 0);

        if (list == null || list.size() == 0)
        {
            JSONObject json = XResponse.loadFromCache("notification");
            if (json != null) {
                list = NotificationItem.loadList(json, null);
            }
            sendRequest();

        }

        int index = -1;
        if (list != null && list.size() > 0) {

            int size = list.size();
            if (list.get(size - 1).id > id)
            {
                index = size - 1;
                Settings.get().set("notification_id", list.get(index).id);
            }


        }

        XLog.d("NotificationItem getNewCreditNotification  index " + index);
        return index >= 0 ? list.get(index) : null;
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("user.listNotice")) {
                XResponse x_res = new XResponse();
                ArrayList<NotificationItem> list = NotificationItem.loadList(JSONObject.parseObject(res.get()), x_res);
                if (list != null && list.size() > 0) {
                    synchronized (this) {
                        this.list = list;
                    }
                }
                // A reply with a nonzero code is passed to onFailed, so the bGetting flag is still
                // reset.
                if (x_res.code == 0) {
                    XApp.sendEvent(10391, list);
                    x_res.saveToCache("notification");
                    XLog.d("NotificationEngine ad onFinish:" + list);
                    AuthEngine.getInstance().clearAuthNotice();
                    bGetting = false;
                } else {
                    onFailed(ID, req, request, x_res.code);
                }
            }
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("user.listNotice")) {
                XLog.d("NotificationEngine ad onFailed:" + state);
                bGetting = false;
            }
        }
    }
}
