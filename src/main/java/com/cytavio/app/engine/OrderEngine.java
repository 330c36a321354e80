/*
 * Sends order-check and seal requests and reports successful replies as events. Each request
 * method returns the request's ID. onSucceed copies that ID into the parsed XResponse's reqNo
 * before posting it, so a listener can match an event to its call. Only replies with code 0
 * produce an event.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.cytavio.app.XApp;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.CheckOrderRequest;
import com.cytavio.data.struct.GetSealRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class OrderEngine extends XEngine {
    public static OrderEngine getInstance() {
        return XEngine.getInstance(OrderEngine.class);
    }

    public int checkOrder() {
        CheckOrderRequest req = new CheckOrderRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    /**
     * The bid is passed unchanged to GetSealRequest; the returned ID comes back as reqNo on event
     * 10421.
     */
    public int getSeal(String bid) {
        GetSealRequest req = new GetSealRequest(bid);
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("install.checkOrder")) {
                XResponse response = XResponse.loadFromStr(res.get());
                if (response.code == 0) {
                    // Tags the response so listeners of event 10332 can tell which checkOrder call
                    // it answers.
                    response.reqNo = req.requestID;
                    XApp.sendEvent(10332, response);
                }
            } else if (req.cmd.equals("install.getSeal")) {
                XResponse response = XResponse.loadFromStr(res.get());
                if (response.code == 0) {
                    response.reqNo = req.requestID;
                    XApp.sendEvent(10421, response);
                }
            }
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("install.checkOrder")) {
            } else if (req.cmd.equals("install.getSeal")) {
            }
        }
    }
}
