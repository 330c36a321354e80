/*
 * Represents a nearby merchant as a card item. Its map position is kept both as raw lat and lnt
 * doubles and as a LatLng built from them.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.cytavio.app.XLog;
import com.cytavio.app.component.card.CardInfo;
import com.cytavio.data.XResponse;

import java.util.ArrayList;
import java.util.List;

public class NearbyMerchant extends CardInfo {

	public String mid;
	public String name;
	public double lat;
	public double lnt;
	public LatLng latLng;
	public String photo;
	public String phone;
	public String address;
	public double distance;
	public String tag;

	public NearbyMerchant() {
		super();
	}

	@Override
	public void loadData(JSONObject jo) {
		if (jo == null) {
			return;
		}
		mid = jo.getString("mid");
		name = jo.getString("name");
		lat = jo.getDoubleValue("lat");
		lnt = jo.getDoubleValue("lnt");
		// latLng is rebuilt on every load, so a missing coordinate shows up as 0 here too.
		latLng = new LatLng(lat, lnt);
		photo = jo.getString("photo");
		phone = jo.getString("phone");
		address = jo.getString("address");
		distance = jo.getDoubleValue("distance");
		tag = jo.getString("tag");
		cardType = 10;
	}

	/**
	 * Unlike InstalmentPaying.loadList, this builds the list whenever o_ret holds items, without
	 * looking at i_ret. A missing or empty array is only logged and gives an empty list.
	 */
	public static List<NearbyMerchant> loadList(JSONObject jo, XResponse res) {
		XResponse.loadFromJSON(res, jo);
		ArrayList<NearbyMerchant> list = new ArrayList<>();
		JSONArray ja = jo.getJSONArray("o_ret");
		if (ja == null || ja.size() <= 0) {
			XLog.d("NearbyMerchant cache no data" + jo.toString());
			return list;
		}
		int size = ja.size();
		for (int i = 0; i < size; i++) {
			NearbyMerchant merchant = new NearbyMerchant();
			merchant.loadData(ja.getJSONObject(i));
			list.add(merchant);
		}

		return list;
	}
}
