package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.component.card.BaseCard;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.data.XResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One credit source card (user.creditTypes, o_ret.list[]). state: 0 guide, 1 fetching,
 * 2 authorized, 3/5/6 failed, 4 needs update.
 */
public class Finance extends CardInfo {

    public int state;
    public String enable_icon;
    public String disable_icon;

    public Finance(JSONObject json) {
        loadData(json);
    }

    @Override
    public void loadData(JSONObject json) {
        super.loadData(json);
        if (json != null) {
            state = json.getIntValue("state");
            enable_icon = json.getString("enable_icon");
            disable_icon = json.getString("disable_icon");
            // Shown through CardAdapter, which picks FinanceCard by this type.
            cardType = BaseCard.TYPE_FINANCE_CARD;
        }
    }

    /**
     * Returns an empty list, never null, when o_ret or its list is absent.
     */
    public static List<Finance> loadList(JSONObject json, XResponse res) {
        XResponse.loadFromJSON(res, json);
        List<Finance> list = new ArrayList<Finance>();
        JSONObject data = json.getJSONObject("o_ret");
        if (data != null) {
            JSONArray ja = data.getJSONArray("list");
            if (ja != null) {
                int length = ja.size();
                for (int i = 0; i < length; i++) {
                    list.add(new Finance(ja.getJSONObject(i)));
                }
            }
        }
        return list;
    }
}
