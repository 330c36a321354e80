/*
 * Contract for objects that fill their own fields from a fastjson JSONObject.
 */
package com.cytavio.data;

import com.alibaba.fastjson.JSONObject;

public interface XItem {

	public void loadData(JSONObject json);
}
