/*
 * Reads a user's profile from a response's obj_ret object: verification state flags, name and id
 * number, marriage status, company and home addresses, two contacts and two photo URLs. The
 * integer flags become 0 when their keys are missing, and strings become null. When obj_ret is
 * null, every field keeps its default.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XResponse;

public class BaseInfo extends XResponse {
	
	public int stateRealName;
	public int stateId;
	public int stateAddress;
	public int stateContacts;
	public String name;
	public String id;
	public String stateMarriage;
	/**
	 * 公司所在地
	 */
	public String provinceCompany;
	public String cityCompany;
	public String regionCompany;
	public String addressDetailCompany;
	public String company;// 公司名称
	/**
	 * 家庭住址所在地
	 */
	public String provinceHome;
	public String cityHome;
	public String regionHome;
	public String addressDetailHome;

	public String typeOtherContacts;
	public String nameOtherContacts;
	public String phoneOtherContacts;

	public String typeRelatives;
	public String nameRelatives;
	public String phoneRelatives;

	public String front_photo_url;
	public String back_photo_url;

	public BaseInfo(JSONObject json) {
		super();
		loadFromJSON(this, json);
		if(obj_ret != null){
			stateRealName = obj_ret.getIntValue("userstate");
			// The keys "step1" to "step3" fill stateId, stateAddress and stateContacts in that
			// order.
			stateId = obj_ret.getIntValue("step1");
			stateAddress = obj_ret.getIntValue("step2");
			stateContacts = obj_ret.getIntValue("step3");
			name = obj_ret.getString("username");
			id = obj_ret.getString("idno");
			stateMarriage = obj_ret.getString("marry");
			// Unprefixed location keys fill the company fields, and the "f"-prefixed keys below
			// fill the home fields; mixing them up would swap the two addresses.
			provinceCompany = obj_ret.getString("province");
			cityCompany = obj_ret.getString("city");
			regionCompany = obj_ret.getString("region");
			addressDetailCompany = obj_ret.getString("address");
			company = obj_ret.getString("company");
			provinceHome = obj_ret.getString("fprovince");
			cityHome = obj_ret.getString("fcity");
			regionHome = obj_ret.getString("fregion");
			addressDetailHome = obj_ret.getString("faddress");

			// Keys starting with "contact" describe the other contact, and keys starting with
			// "kind" describe the relative.
			typeOtherContacts = obj_ret.getString("contacttype");
			nameOtherContacts = obj_ret.getString("contact");
			phoneOtherContacts = obj_ret.getString("contactphone");

			typeRelatives = obj_ret.getString("kindtype");
			nameRelatives = obj_ret.getString("kindname");
			phoneRelatives = obj_ret.getString("kindphone");

			// "photo1" fills the front photo URL and "photo2" the back photo URL.
			front_photo_url = obj_ret.getString("photo1");
			back_photo_url = obj_ret.getString("photo2");
		}
	}

}
