/*
 * Holds one notification loaded from JSON. It is Serializable with a fixed serialVersionUID and
 * can be turned into a MaskItem popup. loadList builds a list of them from a response's "o_ret"
 * array.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.MaskItem;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * app认证状态变化信息
 *
 */
public class NotificationItem implements XItem, Serializable {

	private static final long serialVersionUID = 102L;
	public static final int TYPE_CREDIT_CHANGE = 1;

	public int id;
	public String time;
	public int type;// 类型
	public String action;// 操作
	public String title;// 简介
	public String param;
	public String content;// 内容

	public NotificationItem(JSONObject jo) {
		loadData(jo);
	}

	public NotificationItem() {
	
	}

	/**
	 * The popup gets the action and content with type 1; the title, param, id and time are not
	 * carried over.
	 */
	public MaskItem toPopupItem() {
		MaskItem it = new MaskItem();
		it.action = action;
		it.type = 1;
		it.txt = content;
		return it;
	}

	@Override
	public void loadData(JSONObject jo) {
		// A null object leaves every field unchanged. Missing keys give 0 for ints and null for
		// strings.
		if (jo == null)
			return;
		id = jo.getIntValue("id");
		time = jo.getString("time");
		type = jo.getIntValue("type");
		action = jo.getString("action");
		param = jo.getString("param");
		title = jo.getString("title");
		content = jo.getString("content");
	}

	public static ArrayList<NotificationItem> loadList(JSONObject obj, XResponse res) {
		XResponse.loadFromJSON(res, obj);
		ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
		JSONArray ja = obj.getJSONArray("o_ret");
		// A JSONException stops the loop but keeps the items already added, so a bad element
		// shortens the list instead of failing the call. A missing o_ret gives an empty list.
		try {
			if (ja != null) {
				int n = ja.size();
				for (int i = 0; i < n; i++) {
					NotificationItem item = new NotificationItem();
					item.loadData(ja.getJSONObject(i));
					list.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			XLog.d("---> action item json " + e.toString());
		}
		
		return list;
	}
}
