/*
 * Represents one bank in a card list and fills its fields from JSON. Parsing a bank also marks the
 * inherited card as type 9 and not clickable. Lists come either from a cached response, looked up
 * by an identifier, or from a live response's "o_ret" array, and they keep the server's order.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.data.XResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加银行卡类型和信用卡
 */
public class Bank extends CardInfo implements Serializable {
    /**
     * bank id
     */
    public String id;
    /**
     * bank icon url
     */
    public String iconUrl;
    /**
     * bank name
     */
    public String name;
    /**
     * bank state
     */
    public int state;
    /**
     * 排序
     */
    public int showorder;
    /**
     * 备注信息
     */
    public String remarks;
    /**
     * bank code
     */
    public String code;
    /**
     * bank color
     */
    public String color;

    @Override
    public void loadData(JSONObject json) {
        if (json != null) {
            id = json.getString("id");
            iconUrl = json.getString("icon");
            name = json.getString("name");
            state = json.getIntValue("state");
            showorder = json.getIntValue("showorder");
            remarks = json.getString("remarks");
            code = json.getString("code");
            color = json.getString("color");

            // These inherited card flags are set only when json is non-null, so a bank built from
            // null keeps CardInfo's defaults.
            super.cardType = 9;
            super.clickAble = false;
        }
    }

    /**
     * 从缓存中加载银行卡列表
     */
    public static ArrayList<Bank> loadList(String identify) {
        // The cached object goes through the same parsing as a live response, with a throwaway
        // XResponse taking its status fields.
        JSONObject obj = XResponse.loadFromCache(identify);
        return loadList(obj, new XResponse());
    }

    /**
     * 从返回请求中加载列表数据
     * 
     * @param json
     *            返回inputStream json
     * @return 银行列表
     */
    public static ArrayList<Bank> loadList(JSONObject json, XResponse XResponse) {
        // json must be non-null, because getJSONArray is called on it right after the base fields
        // are loaded.
        XResponse.loadFromJSON(XResponse, json);

        ArrayList<Bank> list = new ArrayList<Bank>();
        JSONArray jsonArray = json.getJSONArray("o_ret");
        if (jsonArray != null && jsonArray.size() > 0) {
            int length = jsonArray.size();
            Bank item;
            for (int i = 0; i < length; i++) {
                item = new Bank();
                item.loadData(jsonArray.getJSONObject(i));
                list.add(item);
            }
        } else {
            // A missing or empty "o_ret" array gives an empty list and logs the raw JSON.
            XLog.d("Bank cache no data" + json.toString());
        }
        return list;
    }
}
