/*
 * Parses a ranking list response into Ranks entries. loadList fills the response header through
 * XResponse.loadFromJSON, walks the o_ret array, hands each element to loadData, and records i_ret
 * in the static total. Because total is static, every list in the process shares it, and it holds
 * the last value loaded. Cache pairs a page number with the entries loaded for it.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

public class Ranks implements XItem {
    public int uid;
    public int rank;
    public int data;
    public int authstate;
    public String phone;
    public String name;
    public String photo;
    /**
     * Shared by all instances and written only by loadList, so reading it after a later load gives
     * that later count.
     */
    public static int total;
    
    /**
     * A null object leaves every field at 0 or null. A JSONException is logged and swallowed, so
     * the entry is still added to the list.
     */
    @Override
    public void loadData(JSONObject js) {
        try {
            if(js != null){               
                    uid = js.getIntValue("uid");
                    rank = js.getIntValue("rank");
                    data = js.getIntValue("data");
                    authstate = js.getIntValue("authstate");
                    phone = js.getString("phone");
                    name = js.getString("name");
                    photo = js.getString("photo");
                }
        } catch (JSONException e) {
            e.printStackTrace();
            XLog.d("Ranks ..." + e.getMessage());
        }
    }
    /**
     * Returns an empty list when o_ret is absent, never null. The caller's XResponse receives the
     * header fields.
     */
    public static ArrayList<Ranks> loadList(JSONObject js,XResponse res) {
        XResponse.loadFromJSON(res, js);
        ArrayList<Ranks> list = new ArrayList<Ranks>();
        JSONArray ja = js.getJSONArray("o_ret");
        if (ja != null) {
            // total is updated only when the array exists. Otherwise it keeps the value from the
            // previous call.
            total = js.getIntValue("i_ret");
            int length = ja.size();
            for (int i = 0; i < length; i++) {
                Ranks rank = new Ranks();
                rank.loadData(ja.getJSONObject(i));
                list.add(rank);
            }
        }
        
        return list;
    }
    
    /**
     * Holds one loaded page together with its page index, so the caller can keep what was fetched.
     */
    public static class Cache{
        public int page;
        public ArrayList<Ranks> ranks;
    }
    

    
}
