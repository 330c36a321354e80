/*
 * Parses a merchant detail response into three parts: the account fields in obj_ret, the offered
 * instalment plans as MerchantPeriod items, and the product being bought. Numeric fields default
 * to 0 and strings to null when their keys are missing. merchantPeriods stays empty but non-null
 * when there is no plan array.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

public class MerchantDetail extends XResponse {

	public static final int STATE_PAY_PASSWORD_UN_LOCK = 0;// 支付密码未锁定
	public static final int STATE_PAY_PASSWORD_LOCKED = 1;// 支付密码锁定


	public String fid;
	public int min;
	public String icon;
	public String phone;
	public int max;
	public String merchant;
	public int payday;
	public String bgcolor;
	public String cardid;
	/**
	 * Takes STATE_PAY_PASSWORD_UN_LOCK or STATE_PAY_PASSWORD_LOCKED.
	 */
	public int paylock;// 支付密码是否被锁定 0：未锁定 1：锁定
	public String username;
	public float quota;
	public String bankcode;
	public String card;
	public String bank;
	public String idno;
	public int state;//0未编辑 1已编辑

	public ArrayList<MerchantPeriod> merchantPeriods = new ArrayList<>();

	public String brand;// 品牌
	public String model;// 型号
	public double price;// 价格
	public int install;//已分几期
	public String photo;//商品照片
	public String mid;//商户id

	public MerchantDetail(JSONObject obj) {
		XResponse.loadFromJSON(this, obj);

		// A zero code with no obj_ret is only logged, and every field then keeps its default.
		if (this.code == 0 && this.obj_ret == null) {
			XLog.d("MerchantDetail  no obj" + obj.toString());
		}

		if (obj_ret != null) {
			fid = obj_ret.getString("fid");
			min = obj_ret.getIntValue("min");
			icon = obj_ret.getString("icon");
			phone = obj_ret.getString("phone");
			max = obj_ret.getIntValue("max");
			merchant = obj_ret.getString("merchant");
			payday = obj_ret.getIntValue("payday");
			state = obj_ret.getIntValue("state");
			bgcolor = obj_ret.getString("bgcolor");
			cardid = obj_ret.getString("cardid");
			paylock = obj_ret.getIntValue("paylock");
			username = obj_ret.getString("username");
			quota = obj_ret.getFloatValue("quota");
			bankcode = obj_ret.getString("bankcode");
			card = obj_ret.getString("card");
			bank = obj_ret.getString("bank");
			idno = obj_ret.getString("idno");
			// The plan array is read from the key "peroid" as spelled. Each element becomes a
			// MerchantPeriod, kept in the server's order.
			JSONArray arrItems = obj_ret.getJSONArray("peroid");
			if (arrItems != null) {
				int len = arrItems.size();
				for (int i = 0; i < len; i++) {
					MerchantPeriod item = new MerchantPeriod();
					JSONObject objItem = arrItems.getJSONObject(i);
					item.loadData(objItem);
					merchantPeriods.add(item);
				}
			}
			brand = obj_ret.getString("brand");
			model = obj_ret.getString("model");
			price = obj_ret.getDoubleValue("price");
			install = obj_ret.getIntValue("install");
			photo = obj_ret.getString("photo");
			mid = obj_ret.getString("mid");
		}
	}
}
