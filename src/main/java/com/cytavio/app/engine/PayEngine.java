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
import com.cytavio.data.struct.Bank;
import com.cytavio.data.struct.BankCard;
import com.cytavio.data.struct.BankCardsRequest;
import com.cytavio.data.struct.BanksRequest;
import com.cytavio.data.struct.MerchantDetail;
import com.cytavio.data.struct.MerchantDetailRequest;
import com.cytavio.data.struct.OrderCreateRequest;
import com.cytavio.data.struct.OrderSaveRequest;
import com.cytavio.data.struct.PayConfirmRequest;
import com.cytavio.data.struct.PaymentDetail;
import com.cytavio.data.struct.PaymentDetailRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scan-to-pay orders (merchant detail, create, confirm with the pay password), repayment of one
 * instalment (detail, pay) and the repayment cards (banks 10310, cards 10311, add 10312 / 10313).
 */
public class PayEngine extends XEngine {

    /**
     * Payment details by oid + "_" + sn.
     */
    private HashMap<String, PaymentDetail> mPaymentDetails = new HashMap<String, PaymentDetail>();

    public static PayEngine getInstance() {
        return XEngine.getInstance(PayEngine.class);
    }

    public void requestMerchantDetail(String key) {
        MerchantDetailRequest req = new MerchantDetailRequest(key);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * money and fid are not part of the request: the server takes the amount from the QR key.
     */
    public void createOrder(String key, int period, int money, String fid) {
        XLog.d("createOrder " + period + " " + money + " " + fid);
        OrderCreateRequest req = new OrderCreateRequest(key, period);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void saveOrder(String oid, String paypass) {
        OrderSaveRequest req = new OrderSaveRequest(oid, paypass);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Returns the cached detail (null at first); with request true a fresh one is also asked for
     * and announced by event 10320.
     */
    public synchronized PaymentDetail getPaymentDetail(String oid, int sn, boolean request) {
        if (request) {
            PaymentDetailRequest req = new PaymentDetailRequest(oid, sn);
            CallServer.getRequestInstance().addDataRequest(req, this);
        }
        return mPaymentDetails.get(oid + "_" + sn);
    }

    public void payConfirm(String oid, int sn, String money) {
        PayConfirmRequest req = new PayConfirmRequest(oid, sn, money);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void getBanks() {
        BanksRequest req = new BanksRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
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

    /**
     * Drops the per-user payment details (on logout).
     */
    public synchronized void clear() {
        mPaymentDetails.clear();
    }

    @Override
    public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals(MerchantDetailRequest.CMD)) {
            MerchantDetail detail = new MerchantDetail(JSONObject.parseObject(response.get()));
            if (detail.code == 0) {
                XApp.sendEvent(10360, detail);
            } else {
                XApp.sendEvent(10361, detail.code);
            }
        } else if (req.cmd.equals(OrderCreateRequest.CMD)) {
            XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
            if (res.code == 0) {
                // The screen needs the order id, which comes in s_ret.
                XApp.sendEvent(10350, res.str_ret);
            } else {
                XApp.sendEvent(10351, res.code);
            }
        } else if (req.cmd.equals(OrderSaveRequest.CMD)) {
            XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
            if (res.code == 0) {
                XApp.sendEvent(10352);
            } else {
                XApp.sendEvent(10353, res.code);
            }
        } else if (req.cmd.equals(PaymentDetailRequest.CMD)) {
            PaymentDetailRequest detailRequest = (PaymentDetailRequest) req;
            PaymentDetail detail = new PaymentDetail(JSONObject.parseObject(response.get()));
            if (detail.code == 0) {
                synchronized (this) {
                    mPaymentDetails.put(detailRequest.oid + "_" + detailRequest.sn, detail);
                }
                XApp.sendEvent(10320);
            } else {
                XLog.d("getPaymentDetail fail " + detail.code + " " + detail.message);
            }
        } else if (req.cmd.equals(PayConfirmRequest.CMD)) {
            XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
            if (res.code == 0) {
                // The order id for the pay page comes in s_ret.
                XApp.sendEvent(10322, res.str_ret);
            } else {
                XApp.sendEvent(10323, res);
            }
        } else if (req.cmd.equals(BanksRequest.CMD)) {
            XResponse res = new XResponse();
            ArrayList<Bank> list = Bank.loadList(JSONObject.parseObject(response.get()), res);
            if (res.code == 0) {
                XApp.sendEvent(10310, list);
            } else {
                XLog.d("getBanks fail " + res.code);
            }
        } else if (req.cmd.equals(BankCardsRequest.CMD)) {
            JSONObject json = JSONObject.parseObject(response.get());
            XResponse res = XResponse.loadFromJSON(json);
            if (res.code == 0) {
                ArrayList<BankCard> list = new ArrayList<BankCard>();
                JSONArray array = json.getJSONArray("o_ret");
                for (int i = 0; array != null && i < array.size(); i++) {
                    BankCard card = new BankCard();
                    card.loadData(array.getJSONObject(i));
                    list.add(card);
                }
                XApp.sendEvent(10311, list);
            } else {
                XLog.d("getBankCards fail " + res.code);
            }
        } else if (req.cmd.equals(AddBankCardRequest.CMD)) {
            XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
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
        if (req.cmd.equals(MerchantDetailRequest.CMD)) {
            XApp.sendEvent(10361, responseCode);
        } else if (req.cmd.equals(OrderCreateRequest.CMD)) {
            XApp.sendEvent(10351, responseCode);
        } else if (req.cmd.equals(OrderSaveRequest.CMD)) {
            XApp.sendEvent(10353, responseCode);
        } else if (req.cmd.equals(PayConfirmRequest.CMD)) {
            XApp.sendEvent(10323, responseCode);
        } else if (req.cmd.equals(AddBankCardRequest.CMD)) {
            XApp.sendEvent(10313, responseCode);
        }
    }
}
