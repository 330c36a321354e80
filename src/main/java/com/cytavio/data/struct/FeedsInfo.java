package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

/**
 * One line of the scrolling feed, read from o_ret = [{content}].
 */
public class FeedsInfo implements XItem {

    public String content;

    @Override
    public void loadData(JSONObject json) {
        if (json != null) {
            content = json.getString("content");
        }
    }

    /**
     * res may be null. Returns an empty list, never null, when o_ret is absent.
     */
    public static ArrayList<FeedsInfo> loadList(JSONObject json, XResponse res) {
        XResponse.loadFromJSON(res, json);
        ArrayList<FeedsInfo> list = new ArrayList<FeedsInfo>();
        JSONArray ja = json.getJSONArray("o_ret");
        if (ja != null) {
            int length = ja.size();
            for (int i = 0; i < length; i++) {
                FeedsInfo item = new FeedsInfo();
                item.loadData(ja.getJSONObject(i));
                list.add(item);
            }
        }
        return list;
    }
}
