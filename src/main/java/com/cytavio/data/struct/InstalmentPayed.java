/*
 * Models one row of a paid-bill list and lets two loaded lists be compared. loadList fills the
 * shared XResponse first. When i_ret is positive and o_ret is an array, it builds one
 * InstalmentPayed per element with loadData. compareTo orders rows by orderid, then by state and
 * paystate. The static equals compares two lists pairwise with compareTo.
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
 * 已付款账单
 */
public class InstalmentPayed extends CardInfo implements Comparable<InstalmentPayed> {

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


    public long mid;
    public int state;
    public int paystate;

    public String mname;
    public String starttime;

    public String totalfee;
    public String totalmoney;

    public String orderid;


    @Override
    public void loadData(JSONObject js) {
        // A null js leaves every field at its default, including the inherited cardType, which is
        // set to 7 only for rows that are parsed.
        if (js != null) {
            starttime = js.getString("starttime");
            mname = js.getString("mname");
            state = js.getIntValue("state");
            paystate = js.getIntValue("paystate");
            mid = js.getLongValue("mid");
            totalfee = js.getString("totalfee");
            totalmoney = js.getString("totalmoney");
            orderid = js.getString("orderid");
            cardType = 7;
        }
    }


    /**
     * js must be non-null. res gets the response fields first, and a non-positive i_ret or a
     * missing o_ret array gives an empty list plus a debug log, never null. Unlike
     * Instalment.loadList, it stamps no type on the rows.
     */
    public static List<InstalmentPayed> loadList(JSONObject js, XResponse res) {
        XResponse.loadFromJSON(res, js);
        ArrayList<InstalmentPayed> list = new ArrayList<InstalmentPayed>();
        JSONArray o_ret = js.getJSONArray("o_ret");
        // 解析成功
        if (res.i_ret > 0 && o_ret != null) {
            int size = o_ret.size();
            for (int i = 0; i < size; ++i) {
                InstalmentPayed a = new InstalmentPayed();
                a.loadData(o_ret.getJSONObject(i));
                list.add(a);
            }
        } else {
            XLog.d("InstalmentPayed cache no data" + js.toString());
        }

        return list;
    }


    @Override//Comparable
    public int compareTo(InstalmentPayed another) {
        if (!TextUtils.equals(this.orderid, another.orderid)) {
            return this.orderid.compareTo(another.orderid);
        }

        if (this.state != another.state) {
            return this.state - another.state;
        }

        if (this.paystate != another.paystate) {
            return this.paystate - another.paystate;
        }

        // Once orderid, state and paystate match, a difference in totalfee returns -1 whichever
        // side is larger, marking inequality only. mname, starttime, mid and totalmoney are never
        // compared.
        if (!TextUtils.equals(this.totalfee, another.totalfee)) {
            return -1;
        }

        return 0;
    }

    /**
     * True only when both lists are non-null, equal in size and pairwise equal by index under
     * compareTo, so reordered rows count as different.
     */
    public static boolean equals(ArrayList<InstalmentPayed> a, ArrayList<InstalmentPayed> b) {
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
