/*
 * Holds a name and integer code read from the "n" and "c" keys of one JSON object, and builds
 * arrays of these from a JSON array.
 */
package com.cytavio.data.area;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Area {
	public String name;
	public int id;

	public Area(JSONObject json) {
		name = json.getString("n");
		id = json.getIntValue("c");
	}

	public static Area[] loadFromJSON(JSONArray list) {
		// A null or empty list gives null rather than an empty array, so callers must check for
		// null.
		if (list == null)
			return null;
		int size = list.size();
		if (size <= 0)
			return null;
		Area[] areas = new Area[size];
		for (int i = 0; i < size; i++) {
			areas[i] = new Area(list.getJSONObject(i));
		}
		return areas;
	}
}
