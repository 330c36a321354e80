/*
 * Turns one repayment detail response into flat public fields. The shared header is loaded first,
 * and then each value is copied out of the obj_ret payload. A nested detail_ext object supplies
 * the cost breakdown. A missing payload, or a missing key, leaves the matching field at its Java
 * default.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XResponse;

public class PaymentDetail extends XResponse {

    public int sn;
    public int periods;
    public String fee;
    public String defaultinterest;
    public int overdate;
    public String money;
    public String paylimit;
    public float returnMoney;
    public int fid;
    public String summoney;
    public String idCard;
    public String iconUrl;
    public String bgcolor;
    public String card;
    public String bank;
    public String cardid;
    public String username;
    public String bankcode;
    public String phone;

    public String Interest;
    public String manager;
    public String commission;
    public String service;

    /**
     * Reads code and obj_ret only after UserInfo.loadFromJSON(this, js) has run on this object, so
     * the header load must come first.
     */
    public PaymentDetail(JSONObject js) {
        UserInfo.loadFromJSON(this, js);
        // A zero code with no payload is only logged. The object is still built, and every field
        // keeps 0, 0.0f or null.
        if (code == 0 && obj_ret == null) {
            XLog.d("PaymentDetail  no obj" + js.toString());
        }
        // getIntValue and getFloatValue give 0 for an absent key, and getString gives null, so a
        // partial payload never throws here.
        if (obj_ret != null) {
            sn = obj_ret.getIntValue("sn");
            periods = obj_ret.getIntValue("periods");
            fee = obj_ret.getString("fee");
            defaultinterest = obj_ret.getString("defaultinterest");
            overdate = obj_ret.getIntValue("overdate");
            money = obj_ret.getString("money");
            paylimit = obj_ret.getString("paylimit");
            // returnMoney is read from the key balance as a float, while the other amounts stay
            // strings. In the same way, summoney comes from sumMoney, idCard from idno and iconUrl
            // from icon.
            returnMoney = obj_ret.getFloatValue("balance");
            fid = obj_ret.getIntValue("fid");
            summoney = obj_ret.getString("sumMoney");
            idCard = obj_ret.getString("idno");
            iconUrl = obj_ret.getString("icon");
            card = obj_ret.getString("card");
            bank = obj_ret.getString("bank");
            cardid = obj_ret.getString("cardid");
            bgcolor = obj_ret.getString("bgcolor");
            username = obj_ret.getString("username");
            bankcode = obj_ret.getString("bankcode");
            phone = obj_ret.getString("phone");

            // The four cost parts sit in a nested detail_ext object. When it is absent, Interest,
            // manager, commission and service stay null.
            JSONObject jExt = obj_ret.getJSONObject("detail_ext");
            if (jExt != null) {
                Interest = jExt.getString("interest");
                manager = jExt.getString("manager");
                commission = jExt.getString("commission");
                service = jExt.getString("service");
            }
        }
    }
}
