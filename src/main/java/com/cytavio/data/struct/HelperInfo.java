package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

/**
 * One help-centre document, read from o_ret = [{icon, content, action}].
 */
public class HelperInfo implements XItem {

    public String icon;
    public String content;
    public String action;

    @Override
    public void loadData(JSONObject json) {
        if (json != null) {
            icon = json.getString("icon");
            content = json.getString("content");
            action = json.getString("action");
        }
    }

    /**
     * Returns an empty list, never null, when o_ret is absent.
     */
    public static ArrayList<HelperInfo> loadList(JSONObject json, XResponse res) {
        XResponse.loadFromJSON(res, json);
        ArrayList<HelperInfo> list = new ArrayList<HelperInfo>();
        JSONArray ja = json.getJSONArray("o_ret");
        if (ja != null) {
            int length = ja.size();
            for (int i = 0; i < length; i++) {
                HelperInfo item = new HelperInfo();
                item.loadData(ja.getJSONObject(i));
                list.add(item);
            }
        }
        return list;
    }
}
