/*
 * Holds one card's data parsed from JSON and builds the card list from a response. loadList first
 * fills the XResponse from the JSON. When i_ret is positive and o_ret exists, it parses each entry
 * of o_ret.list once as a plain CardInfo to learn its cardtype. If that type is 4 or 5, it parses
 * the entry again as a Finance or a Message.
 */
package com.cytavio.app.component.card;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Finance;
import com.cytavio.data.struct.Message;

import java.util.ArrayList;
import java.util.List;

public class CardInfo implements XItem {
	public int cardType;
	/**
	 * type stays -1 only when a CardInfo is built without JSON, because loadData reads a missing
	 * key as 0.
	 */
	public int type = -1;
	public int id;
	public String title;
	public String remarks;
	public String iconUrl;
	public String picUrl;
	public String action;
	public boolean clickAble = true;
	public boolean enable = true;
	public boolean workable = true;
	public String toast;
	public int position;

	public CardInfo(){}

	public CardInfo(JSONObject json) {
		loadData(json);
	}

	@Override
	public void loadData(JSONObject json) {
		if (json != null) {
			this.cardType = json.getIntValue("cardtype");
			this.type = json.getIntValue("type");
			this.id = json.getIntValue("id");
			this.title = json.getString("title");
			this.action = json.getString("action");
			this.remarks = json.getString("remarks");
			// A card whose JSON lacks workable becomes non-workable, which overrides the true
			// default.
			this.workable = json.getBooleanValue("workable");
			this.iconUrl = json.getString("icon");
			this.picUrl = json.getString("pic");
		}
	}

	public static List<? extends CardInfo> loadList(JSONObject json, XResponse res) {

		XResponse.loadFromJSON(res, json);

		ArrayList<CardInfo> ret = new ArrayList<>();

		JSONObject data = json.getJSONObject("o_ret");

		if (res.i_ret > 0 && data != null) {

			JSONArray array = data.getJSONArray("list");

			int size = array.size();

			for (int i = 0; i < size; i++) {

				CardInfo banner = new CardInfo(array.getJSONObject(i));
				
				if(banner.cardType == BaseCard.TYPE_FINANCE_CARD) {//贷款理财卡片
					banner = new Finance(array.getJSONObject(i));
				} else if(banner.cardType == BaseCard.TYPE_MESSAGE_CARD) {//消息卡片
					banner = new Message(array.getJSONObject(i));
				}
				
				ret.add(banner);
			}
		} else {
			XLog.d("CardInfo cache no data" + json.toString());
		}

		return ret;
	}
}
