package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.AddBankCardRequest;
import com.cytavio.data.struct.BankCard;
import com.cytavio.data.struct.BankCardsRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

/**
 * The user's repayment bank cards: the list (ebank.getrepaycard, event 10311 with the list) and
 * adding a card (install.addUserCardBean, 10312 / 10313 with the code).
 */
public class BankCardEngine extends XEngine {
    public static BankCardEngine getInstance() {
        return XEngine.getInstance(BankCardEngine.class);
    }

    /**
     * Nothing is kept between calls, so no card of an earlier user is ever shown; the list comes
     * with event 10311.
     */
    public void getBankCards() {
        BankCardsRequest req = new BankCardsRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void addBankCard(String card, String phone, String bankCode) {
        AddBankCardRequest req = new AddBankCardRequest(card, phone, bankCode);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;

        JSONObject json = JSONObject.parseObject(response.get());
        XResponse res = XResponse.loadFromJSON(json);
        if (req.cmd.equals(BankCardsRequest.CMD)) {
            if (res.code == 0) {
                ArrayList<BankCard> list = new ArrayList<BankCard>();
                JSONArray array = json.getJSONArray("o_ret");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        BankCard card = new BankCard();
                        card.loadData(array.getJSONObject(i));
                        list.add(card);
                    }
                }
                XApp.sendEvent(10311, list);
            } else {
                XLog.d("getBankCards fail " + res.code);
            }
        } else if (req.cmd.equals(AddBankCardRequest.CMD)) {
            if (res.code == 0) {
                XApp.sendEvent(10312);
            } else {
                XApp.sendEvent(10313, res.code);
            }
        }
    }

    @Override
    public void onFailed(int what, XRequest req, Request<String> request, int responseCode) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;

        XLog.d(req.cmd + " onFailed " + responseCode);
        if (req.cmd.equals(AddBankCardRequest.CMD)) {
            XApp.sendEvent(10313, responseCode);
        }
    }
}
