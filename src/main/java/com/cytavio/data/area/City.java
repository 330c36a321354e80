/*
 * Extends an area with its child areas, read from the object's "l" array; arrays of cities are
 * built the same way as areas.
 */
package com.cytavio.data.area;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class City extends Area {
	public Area[] areas;

	public City(JSONObject json) {
		super(json);
		// areas stays null when "l" is missing or empty.
		areas = Area.loadFromJSON(json.getJSONArray("l"));
	}

	public static City[] loadFromJSON(JSONArray list) {
		if (list == null)
			return null;
		int size = list.size();
		if (size <= 0)
			return null;
		City[] citys = new City[size];
		for (int i = 0; i < size; i++) {
			citys[i] = new City(list.getJSONObject(i));
		}
		return citys;
	}
}
