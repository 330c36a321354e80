/*
 * Represents an inbox message that can be read from a database cursor or from JSON. loadList
 * parses a response and records the server's time in the static SYNC_TIME, which MessageRequest
 * sends with the next request.
 */
package com.cytavio.data.struct;

import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.data.XResponse;

import java.util.ArrayList;
import java.util.List;

public class Message extends CardInfo {
	public static long SYNC_TIME = 0;

	/**
	 * The column order here must match the indexes the Cursor constructor reads, from _id at 0 to
	 * title at 6.
	 */
	public static final String[] PROJECTION = new String[] { "_id", "mid", "pub_time", "action", "type", "read", "title" };
	public static final int TYPE_GZ = 1;
	public static final int TYPE_HD = 2;

	public static final int UNREAD = 0;

	public int msg_id;
	public String pubtime;
	public int read = 0;
	public int _id = 0;

	public Message() {

	}

	/**
	 * The cursor must already sit on a row queried with PROJECTION.
	 */
	public Message(Cursor cur) {
		_id = cur.getInt(0);
		msg_id = cur.getInt(1);
		pubtime = cur.getString(2);
		action = cur.getString(3);
		type = cur.getInt(4);
		read = cur.getInt(5);
		title = cur.getString(6);
	}

	public Message(JSONObject object) {
		loadData(object);
	}

	@Override
	public void loadData(JSONObject js) {
		// The superclass loads the shared card fields first. The server's "id" goes into msg_id,
		// leaving _id for the row id read from the cursor.
		super.loadData(js);
		if (js != null) {
			try {
				pubtime = js.getString("pubtime");
				msg_id = js.getIntValue("id");
			} catch (JSONException e) {
				e.printStackTrace();
				XLog.d("Message ..." + e.getMessage());
			}
		}
	}

	public static List<Message> loadList(JSONObject obj, XResponse res) {

		XResponse.loadFromJSON(res, obj);
		List<Message> list = new ArrayList<>();

		JSONObject ret = obj.getJSONObject("o_ret");
		if (ret != null) {
			// SYNC_TIME is static, so every list load overwrites it for all callers.
			SYNC_TIME = ret.getLong("time");
			JSONArray ja = ret.getJSONArray("list");
			int n = ja.size();
			for (int i = 0; i < n; i++) {
				Message feeds = new Message();
				feeds.loadData(ja.getJSONObject(i));
				list.add(feeds);
			}
		}
		return list;
	}
}
