/*
 * Parses the detail response for one instalment order. loadList fills the shared XResponse first.
 * Each successful call overwrites the order-wide static fields, so all readers see only the most
 * recently loaded order. It turns each entry of details and nopaydetails into a row through
 * loadData. compareTo and the static equals let callers check whether a newly loaded list matches
 * an earlier one.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

/**
 * 分期订单明细：
 * 总体数据（summary、main_ext、totallast）存放在静态字段中，
 * 每一期的数据（details、nopaydetails）解析为列表项。
 */
public class InstalmentDetail implements Comparable<InstalmentDetail>, XItem {

    public static final int STATE_REFUND_NOT_ = 0;
    //待还款
    public static final int STATE_REFUND_NOT = 1;
    //还款中
    public static final int STATE_REFUND_ING = 2;
    //逾期
    public static final int STATE_REFUND_LATE = 3;
    //已还款
    public static final int STATE_REFUND_OFF = 4;
    public static final int STATE_REFUND_BAD = 5;
    //处理中
    public static final int STATE_REFUND_DEDUCT = 6;

    public static final int PAY_STATE_DEFAULT = 0;
    public static final int PAY_STATE_REPAY_ING = 1;
    public static final int PAY_STATE_REPAY_SUCCESS = 2;
    public static final int PAY_STATE_REPAY_FAILURE = 3;

    public static final int TYPE_INSTALMENT_DETAIL_NO_PAY = 1;
    public static final int TYPE_INSTALMENT_DETAIL_ALL = 2;

    /**
     * state uses the STATE_REFUND_* codes and paystate the PAY_STATE_* codes; a missing key reads
     * as 0, as does show_repay for showRepay.
     */
    public int state;
    public int paystate;

    public int sn;
    public String detailfee;
    public String detailmoney;
    public String defaultinterest;
    public int overdate;
    public String orderid;
    public String paylimit;

    public int showRepay;

    // extra字段
    public String detail_commission;
    public String detail_interest;
    public String detail_manage;
    /**
     * This field belongs to each row, so every loadData call sets only this row's value.
     */
    public String detail_service;
    public boolean showDetailContent = false;

    /**
     * Only rows from nopaydetails get type from loadList's argument; rows from details keep 0.
     */
    public int type;


    @Override
    public void loadData(JSONObject js) {
        if (js != null) {
            defaultinterest = js.getString("defaultinterest");
            detailfee = js.getString("detailfee");
            detailmoney = js.getString("detailmoney");
            orderid = js.getString("orderid");
            overdate = js.getIntValue("overdate");
            paylimit = js.getString("paylimit");
            sn = js.getIntValue("sn");
            state = js.getIntValue("state");
            paystate = js.getIntValue("paystate");
            showRepay = js.getIntValue("show_repay");
            // The four detail_* strings are read only when a detail_ext object is present;
            // otherwise they stay null on a new row. The JSON key manager feeds the field
            // detail_manage.
            JSONObject detail_ext = js.getJSONObject("detail_ext");
            if (detail_ext != null) {
                detail_commission = detail_ext.getString("commission");
                detail_interest = detail_ext.getString("interest");
                detail_manage = detail_ext.getString("manager");
                detail_service = detail_ext.getString("service");
            }
        }
    }

    // 总体数据
    public static String mname;
    public static String monthrepay;
    public static String orderfee;
    public static String summary_orderid;
    public static String ordermoney;
    public static int period_repay;
    public static int period_total;
    public static String starttime;

    public static String summary_commission;
    public static String summary_interest;
    public static String summary_manage;
    public static String summary_service;

    public static String totaldefaultinterest;
    public static String totalfee;
    public static String totalmoney;

    /**
     * Requires a non-null js. The list holds all details rows first, then all nopaydetails rows,
     * each in response order. For example, 3 details and 2 nopaydetails give 5 rows, and only the
     * last 2 carry type. A non-positive i_ret or a missing o_ret object logs the raw JSON, returns
     * an empty list and leaves the static fields untouched.
     */
    public static ArrayList<InstalmentDetail> loadList(JSONObject js, XResponse res, int type) {
        XResponse.loadFromJSON(res, js);
        ArrayList<InstalmentDetail> list = new ArrayList<InstalmentDetail>();
        JSONObject o_ret = js.getJSONObject("o_ret");
        // 解析成功
        if (res.i_ret > 0 && o_ret != null) {

            JSONObject summary = o_ret.getJSONObject("summary");
            if (summary != null) {

                mname = summary.getString("mname");
                monthrepay = summary.getString("monthrepay");
                orderfee = summary.getString("orderfee");
                summary_orderid = summary.getString("orderid");
                ordermoney = summary.getString("ordermoney");
                period_repay = summary.getIntValue("period_repay");
                period_total = summary.getIntValue("period_total");
                starttime = summary.getString("starttime");

                // main_ext sits beside summary inside o_ret but is read only when summary exists.
                // A response with main_ext and no summary leaves the summary_* extras unchanged.
                JSONObject summary_ext = o_ret.getJSONObject("main_ext");
                if (summary_ext != null) {
                    summary_commission = summary_ext.getString("commission");
                    summary_interest = summary_ext.getString("interest");
                    summary_manage = summary_ext.getString("manager");
                    summary_service = summary_ext.getString("service");
                }
            }

            JSONObject totallast = o_ret.getJSONObject("totallast");
            if (totallast != null) {
                totaldefaultinterest = totallast.getString("totaldefaultinterest");
                totalfee = totallast.getString("totalfee");
                totalmoney = totallast.getString("totalmoney");
            }

            JSONArray all = o_ret.getJSONArray("details");
            if (all != null) {
                int size = all.size();
                for (int i = 0; i < size; ++i) {
                    InstalmentDetail a = new InstalmentDetail();
                    a.loadData(all.getJSONObject(i));
                    list.add(a);
                }
            }

            JSONArray nopay = o_ret.getJSONArray("nopaydetails");
            if (nopay != null) {
                int size = nopay.size();
                for (int i = 0; i < size; ++i) {
                    InstalmentDetail a = new InstalmentDetail();
                    a.loadData(nopay.getJSONObject(i));
                    a.type = type;
                    list.add(a);
                }
            }
        } else {
            XLog.d("InstalmentDetail cache no data" + js.toString());
        }

        return list;
    }

    @Override
    public int compareTo(InstalmentDetail another) {
        // Rows compare by sn first, then by state and paystate, each as a plain int difference;
        // for example, sn 2 against sn 5 gives -3.
        if (this.sn != another.sn) {
            return this.sn - another.sn;
        }

        if (this.state != another.state) {
            return this.state - another.state;
        }

        if (this.paystate != another.paystate) {
            return this.paystate - another.paystate;
        }

        // With the earlier keys equal, a difference in defaultinterest returns -1 from either
        // side, so it only signals inequality. detailmoney, detailfee and paylimit are never
        // compared.
        if (!TextUtils.equals(this.defaultinterest, another.defaultinterest)) {
            return -1;
        }

        return 0;
    }


    /**
     * True only for two non-null lists of equal size whose rows match pairwise by index under
     * compareTo. Two empty lists are equal, while a null on either side gives false, even when
     * both are null.
     */
    public static boolean equals(ArrayList<InstalmentDetail> a, ArrayList<InstalmentDetail> b) {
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
