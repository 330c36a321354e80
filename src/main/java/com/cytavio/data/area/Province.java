/*
 * Parses JSON text into top-level regions; each region holds cities, and each city holds areas,
 * all read through nested "l" arrays.
 */
package com.cytavio.data.area;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 值需要区分省、自治区、直辖市、特别行政区, 表示省一级的区域
 */
public final class Province extends Area {
	public City[] citys;

	public Province(JSONObject json) {
		super(json);
		citys = City.loadFromJSON(json.getJSONArray("l"));
	}

	public static Province[] loadFromJSON(String json) {
		// Null or empty text returns null, and a parsed array with no elements also leaves
		// provinces null.
		if (TextUtils.isEmpty(json))
			return null;
		Province[] provinces = null;
		JSONArray list = JSONObject.parseArray(json);
		int size = list.size();
		if (size > 0) {
			provinces = new Province[size];
			for (int i = 0; i < size; i++) {
				provinces[i] = new Province(list.getJSONObject(i));
			}
		}
		return provinces;
	}
}
