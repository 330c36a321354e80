package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;

/**
 * A credit-card offer on the discovery page (o_ret.creditcard[]).
 */
public class CreditCardsItem {

    public String mTitle;
    public String mUrlPic;
    public String mAction;

    public CreditCardsItem(JSONObject obj) {
        if (obj != null) {
            mTitle = obj.getString("title");
            mUrlPic = obj.getString("pict");
            mAction = obj.getString("action");
        }
    }
}
