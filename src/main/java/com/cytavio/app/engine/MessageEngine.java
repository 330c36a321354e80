/*
 * Syncs server messages into the local MessageTable and serves reads from that table. getData
 * returns stored rows at once and triggers sendRequest, which allows one request per 15 seconds
 * after the last successful sync. A successful response inserts each message, posts event 10190
 * and persists Message.SYNC_TIME under "msg_sync_time" in Settings; clear resets that value and
 * empties the table.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Message;
import com.cytavio.data.struct.MessageRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageEngine extends XEngine {
    public final static int MESSAGE_NUMBER = 20;

    private long last_request_time = 0;

    public static MessageEngine getInstance() {
        return XEngine.getInstance(MessageEngine.class);
    }

    public MessageEngine() {
        // Message.SYNC_TIME is static and shared; it is restored here from Settings, with 0 when
        // nothing is saved.
        Message.SYNC_TIME = Settings.get().getLong("msg_sync_time", 0L);
    }

    /**
     * Resets both the in-memory and the persisted sync time to 0 along with the table.
     */
    public void clear() {
        Message.SYNC_TIME = 0;
        this.last_request_time = 0;
        Settings.get().set("msg_sync_time", Message.SYNC_TIME);
        MessageTable.getInstance().deleteAll();
    }

    /**
     * Returns rows already stored, up to limit; messages fetched by the request it sends show up
     * only on a later call, after event 10190.
     */
    public synchronized ArrayList<Message> getData(int limit) {
        sendRequest();
        return MessageTable.getInstance().getData(limit);
    }

    public void sendRequest() {
        XLog.d("MessageEngine sendRequest");
        long now = System.currentTimeMillis();
        // last_request_time is updated only on success, so after a failure the next call sends
        // again at once.
        if ((now - last_request_time) < (1000*15)) {
            XLog.d("MessageEngine sendRequest too busy!");
        } else {
            MessageRequest req = new MessageRequest();
            CallServer.getRequestInstance().addDataRequest(req, this);
        }
    }

    @Override
    public void onSucceed(int what, XRequest xRequest, Request<String> request, Response<String> response) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {

            if (xRequest.cmd.equals("tools.messages")) {
                XLog.d("MessageEngine " + response.get().toString());

                XResponse res = XResponse.loadFromStr(response.get());
                if ((0 == res.code) && (null != res.baseJson)) {
                    List<Message> messages = Message.loadList(res.baseJson, null);

                    for (int i = 0, size = messages.size(); i < size; i++) {
                        MessageTable.getInstance().add(messages.get(i));
                    }
                    EventDispatcher evnt = XApp.self().getEventDispatcher();
                    evnt.sendMessage(evnt.obtainMessage(10190));

                    last_request_time = System.currentTimeMillis();
                    // Persists whatever Message.SYNC_TIME holds after the messages were loaded.
                    Settings.get().set("msg_sync_time", Message.SYNC_TIME);

                } else if ((0 == res.code) && (null != res.baseJson)) {
                    onFailed(what, xRequest, request, 111);
                } else {
                    // Error codes are handed to onFailed, which only logs them.
                    onFailed(what, xRequest, request, res.code);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, XRequest xRequest, Request<String> request, int responseCode) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if (xRequest.cmd.equals("tools.messages")) {
                XLog.d("MessageEngine onFailed:" + responseCode);
            }
        }
    }
}
