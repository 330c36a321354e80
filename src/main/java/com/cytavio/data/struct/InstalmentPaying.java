/*
 * Holds one instalment bill of an order as a card item. loadData fills it from a JSON object, and
 * loadList builds many of them from a response's "o_ret" array. Amounts and times stay as the
 * server's strings, while counts and states are ints. compareTo orders bills by order id, then
 * state, repay state and instalment number. The static equals uses compareTo to tell whether two
 * lists hold the same bills in the same order.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.data.XResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 月租记录-订单项
 */
public class InstalmentPaying extends CardInfo implements Comparable<InstalmentPaying> {

    // 主动还款：还款状态
    // 0:默认值（首次发起还款） ；1：还款中；2：还款成功；3：还款失败

    public static final int STATE_REFUND_NOT_ = 0;
    /**
     * The comment above describes paystate, whose values are the PAY_STATE_ constants below; these
     * STATE_ values are for the bill's state field.
     */
    public static final int STATE_REFUND_NOT = 1;
    public static final int STATE_REFUND_ING = 2;
    public static final int STATE_OVERDUE = 3; // 逾期
    public static final int STATE_PAYED = 4; // 全部还款
    public static final int STATE_REFUND_BAD = 5;

    public static final int PAY_STATE_DEFAULT = 0; // 初始值
    public static final int PAY_STATE_REPAY_ING = 1; // 还款中
    public static final int PAY_STATE_REPAY_SUCCESS = 2; // 还款成功
    public static final int PAY_STATE_REPAY_FAILURE = 3; // 还款失败

    public int period_total; // 分期数
    public int overdate; // 逾期天数
    public int state; // 账单状态
    public int paystate; // 账单还款状态
    public int sn; // 第几期
    public String fee; // 借款金额
    public String defaultinterest;// 逾期费率
    public long mid; // 商户
    public String paylimit; // 最晚还款时间
    public String starttime; // 当期起始时间
    public String money;// 需还款
    public String totalfee; // 总手续费
    public String totalmoney; // 需还金额总额
    public String mname; // 商户名称
    public String orderid;// 订单号

    public int showRepay; //客户端是否支持还款按钮

    @Override
    public void loadData(JSONObject js) {
        if (js == null)
            return;
        // Missing string keys leave null, and fastjson's getIntValue and getLongValue give 0 for
        // missing keys, so a partial object still loads.
        fee = js.getString("fee");
        period_total = js.getIntValue("period_total");
        sn = js.getIntValue("sn");
        defaultinterest = js.getString("defaultinterest");
        overdate = js.getIntValue("overdate");
        starttime = js.getString("starttime");
        mname = js.getString("mname");
        state = js.getIntValue("state");
        paystate = js.getIntValue("paystate");
        money = js.getString("money");
        mid = js.getLongValue("mid");
        paylimit = js.getString("paylimit");
        totalfee = js.getString("totalfee");
        totalmoney = js.getString("totalmoney");
        orderid = js.getString("orderid");
        // The JSON key is "show_repay", with an underscore, unlike the field name.
        showRepay = js.getIntValue("show_repay");
        cardType = 8;
    }

    public static List<InstalmentPaying> loadList(JSONObject obj, XResponse res) {
        XResponse.loadFromJSON(res, obj);
        ArrayList<InstalmentPaying> list = new ArrayList<InstalmentPaying>();
        JSONArray ja = obj.getJSONArray("o_ret");
        // An empty list comes back when i_ret, as set through loadFromJSON, is zero or negative,
        // or when there is no o_ret array.
        if (res.i_ret <= 0 || ja == null) {
            XLog.d("InstalmentPaying cache no data" + obj.toString());
            return list;
        }
        int n = ja.size();
        for (int i = 0; i < n; i++) {
            InstalmentPaying instal = new InstalmentPaying();
            instal.loadData(ja.getJSONObject(i));
            list.add(instal);
        }
        return list;
    }

    @Override
    public int compareTo(InstalmentPaying another) {
        // Keys are tried one after another, so two bills of the same order and state with paystate
        // 1 and 2 give -1. When all four keys match but totalfee differs, the result is -1
        // whichever side is asked; only an equal totalfee gives 0.
        if (!TextUtils.equals(orderid, another.orderid)) {
            return orderid.compareTo(another.orderid);
        } else if (state != another.state) {
            return state - another.state;
        } else if (paystate != another.paystate) {
            return paystate - another.paystate;
        } else if (sn != another.sn) {
            return sn - another.sn;
        } else if (!TextUtils.equals(totalfee, another.totalfee)) {
            return -1;
        } else {
            return 0;
        }
    }

    public static boolean equals(ArrayList<InstalmentPaying> alist, ArrayList<InstalmentPaying> blist) {
        // Lists are compared position by position, so the same bills in another order count as
        // different, and a null on either side gives false even when both are null.
        if (alist == null || blist == null)
            return false;
        int n = alist.size();
        int m = blist.size();
        if (n != m)
            return false;
        for (int i = 0; i < n; i++) {
            if (alist.get(i).compareTo(blist.get(i)) != 0)
                return false;
        }
        return true;
    }
}
