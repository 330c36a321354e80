/*
 * Parses a login response into the user's id, phone, names, id number and token, and stores the id
 * and token in Settings.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.data.XResponse;

public class LoginInfo extends XResponse {
	public int id = 0;
	public String phone;
	public String nick;
	public String name;
	public String idno;
	public String loginToken;

	public LoginInfo() {
		super();
	}

	public LoginInfo(JSONObject obj) {
		loadFromJSON(this, obj);
		// All fields keep their defaults when obj_ret or its "user" object is absent.
		if (obj_ret != null) {
			loginToken = obj_ret.getString("loginToken");
			JSONObject jo = obj_ret.getJSONObject("user");
			if (jo != null) {
				id = jo.getIntValue("id");
				phone = jo.getString("phone");
				nick = jo.getString("nick");
				name = jo.getString("name");
				idno = jo.getString("idno");
			}
		}
		// Only a non-zero id and a non-null token are written, so a response without them leaves
		// the stored values in place.
		if (id != 0) {
			Settings.get().setId(this.id);
		}
		if (loginToken != null) {
			Settings.get().setToken(loginToken);
		}
	}

	/**
	 * Resets only this object; Settings keeps what was stored.
	 */
	public void clear() {
		id = 0;
		nick = null;
		name = null;
		phone = null;
		idno = null;
		loginToken = null;
	}

	/**
	 * Writes all three values even when they are zero or null, unlike the constructor.
	 */
	public void saveLoginInfo() {
		Settings.get().setId(id);
		Settings.get().setPhone(phone);
		Settings.get().setToken(loginToken);
	}
}
