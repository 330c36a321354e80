/*
 * Models one instalment bill row and lets two loaded lists be compared row by row. loadList first
 * fills the shared XResponse from the JSON. When i_ret is positive and o_ret is an array, it
 * builds one Instalment per element with loadData and stamps each row with the caller's type.
 * compareTo orders rows by orderid, then by state, paystate and sn. The static equals walks two
 * lists pairwise with compareTo.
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
 * 分期还款
 * "o_ret": [
 * {
 * "fee":              手续费
 * "defaultinterest":  逾期利息
 * "totalfee":         总共所有费用
 * "period_total":     分期期数
 * "state":            状态，见 STATE_*
 * "sn":               期数
 * "overdate":         逾期天数
 * "starttime":        还款日
 * "mname":            机构名称
 * "money":            每期还款金额
 * "mid":              机构ID
 * "paylimit":         可提前还款金额
 * "totalmoney":       总借款金额
 * "paystate":         付款状态，见 PAY_STATE_*
 * "orderid":          订单号
 * }
 * ]
 */
public class Instalment extends CardInfo implements Comparable<Instalment> {

    // 未退款
    public static final int STATE_REFUND_NOT_ = 0;
    public static final int STATE_REFUND_NOT = 1;
    public static final int STATE_REFUND_ING = 2;
    public static final int STATE_OVERDUE = 3;
    public static final int STATE_PAYED = 4;
    public static final int STATE_REFUND_BAD = 5;
    public static final int STATE_PROCESSING = 6;
    public static final int STATE_UN_DEDUCT = 7;
    //0初始态，1付款中，2付款成功，3付款失败
    public static final int PAY_STATE_DEFAULT = 0;
    public static final int PAY_STATE_REPAY_ING = 1;
    public static final int PAY_STATE_REPAY_SUCCESS = 2;
    public static final int PAY_STATE_REPAY_FAILURE = 3;

    public static final int TYPE_REFUND_ING = 1;
    public static final int TYPE_REFUND_OFF = 2;

    /**
     * state holds one of the STATE_* codes and paystate one of the PAY_STATE_* codes; both read as
     * 0 when the key is absent, because getIntValue returns 0.
     */
    public int state;
    public int paystate;
    public int sn;
    public String fee;
    public String defaultinterest;
    public int overdate;
    public String starttime;
    public String mname;
    public String money;
    public long mid;
    public String paylimit;
    public String totalfee;
    public String totalmoney;
    public String orderid;
    public int period_total;
    /**
     * type is never read from JSON. Only loadList sets it, from its type argument, so a row filled
     * by calling loadData directly keeps 0.
     */
    public int type;

    @Override
    public void loadData(JSONObject js) {
        if (js != null) {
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
        }
    }


    /**
     * js must be non-null, since it is read before the success check. res is filled first, so
     * callers see i_ret even when the list is empty. A non-positive i_ret or a missing o_ret array
     * logs the raw JSON and returns an empty list, never null.
     */
    public static List<Instalment> loadList(JSONObject js, XResponse res, int type) {
        XResponse.loadFromJSON(res, js);
        ArrayList<Instalment> list = new ArrayList<Instalment>();
        JSONArray o_ret = js.getJSONArray("o_ret");
        // 解析成功
        if (res.i_ret > 0 && o_ret != null) {
            int size = o_ret.size();
            for (int i = 0; i < size; ++i) {
                Instalment a = new Instalment();
                a.loadData(o_ret.getJSONObject(i));
                a.type = type;
                list.add(a);
            }
        } else {
            XLog.d("Instalment cache no data" + js.toString());
        }

        return list;
    }

    // 比较数据是否相等
    @Override
    public int compareTo(Instalment another) {
        if (!TextUtils.equals(this.orderid, another.orderid)) {
            return this.orderid.compareTo(another.orderid);
        }

        if (this.state != another.state) {
            return this.state - another.state;
        }

        if (this.paystate != another.paystate) {
            return this.paystate - another.paystate;
        }

        if (this.sn != another.sn) {
            return this.sn - another.sn;
        }

        // Once all earlier keys match, any difference in totalfee returns -1 whichever side is
        // larger, so this result marks inequality rather than an order.
        if (!TextUtils.equals(this.totalfee, another.totalfee)) {
            return -1;
        }

        return 0;
    }


    /**
     * Returns true only when both lists are non-null, equal in size and pairwise equal by index
     * under compareTo. Two empty lists count as equal, and the same rows in a different order
     * count as unequal. fee, money and mname are never compared.
     */
    public static boolean equals(ArrayList<Instalment> a, ArrayList<Instalment> b) {
        boolean result = false;
        if (a != null && b != null) {
            int size_a = a.size();
            int size_b = b.size();
            if (size_a == size_b) {
                result = true;
                for (int i = 0; i < size_a; ++i) {
                    if (a.get(i).compareTo(b.get(i)) != 0) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }
}
