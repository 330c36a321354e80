/*
 * Parses the user-info reply into flat profile and status fields. After loadFromJSON runs, it
 * reads the inherited code and obj_ret. Profile values are copied from obj_ret by key. The
 * "states" string is then split into the states array. set_user_state and set_auth_state must run
 * after that array exists, because they copy fixed positions of it into the named state fields.
 * When obj_ret is null, every field keeps its default.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.data.XResponse;

import java.util.ArrayList;

public class UserInfo extends XResponse {
	public static final int FACILITY_NONE = 0;		//未认证
	public static final int FACILITY_DOING = 1;		//认证中
	public static final int FACILITY_DONE = 2;		//已认证
	public static final int FACILITY_FAILED = 3;	//认证失败
	public static final int FACILITY_EXPIRE = 4;	//认证过期
	public static final int FACILITY_NAME_VERIFY_ERR=5;//姓名认证失败
	// 是否认证
	public static final int IS_AUTH =1;

	public int id = 0;
	public String phone;
	public String photo_url;
	public String nick;
	public String name;
	public String idno;
	public int score;
	public int auth;

	//认证信息
	public int credit_total;
	public int credit_avali;
	// 用户状态
	public int user_state;
	public int pwd_state;
	/**
	 * Starts at -1, not 0, so that a states list shorter than three entries stays apart from
	 * FACILITY_NONE.
	 */
	public int facility_state = -1;
	public int body_state;
	public int notification_state;
	public int face_state;
	public int installment_state;
    public int contacts_state;
// 以下是过滤之后的认证状态
	// 个人信息认证
	public int state_base_info;
	// 居住地信息
	public int state_address;
	// 信用报告信息
	public int state_credit;
	// 银行卡信息
	public int state_card;
	// 公积金信息
	public int state_housefund;
	// 运营商信息
	public int state_isp;
	// 社保信息
	public int state_social;
	//淘宝认证信息
    public int state_taobao;

	/**
	 * Positions 0 to 8 feed the user-level state fields and positions 15 to 22 feed the filtered
	 * auth fields; positions 9 to 14 are not read here. This stays null when obj_ret is null.
	 */
	public int[] states;

	public UserInfo() {
	}

	public UserInfo(JSONObject js) {
		loadFromJSON(this, js);
		// A success code with no payload is only logged, and the fields keep their defaults.
		if (code == 0 && obj_ret == null) {
			XLog.d("user  no obj" + js.toString());
		}
		if (obj_ret != null) {
			id = obj_ret.getIntValue("id");
			auth = obj_ret.getIntValue("auth");

			phone = obj_ret.getString("phone");
			nick = obj_ret.getString("nick");
			name = obj_ret.getString("name");
			idno = obj_ret.getString("idno");
			photo_url = obj_ret.getString("photo");

			credit_total = obj_ret.getIntValue("auth_total");
			credit_avali = obj_ret.getIntValue("auth_avali");
			score = obj_ret.getIntValue("score");
			// 分别获取状态值
			String states = obj_ret.getString("states");
			if(!TextUtils.isEmpty(states)) {
				ArrayList<String> state_list = TextUtil.String2List(states);
				int size = state_list.size();
				if(size > 0) {
					this.states = new int[size];
					for(int i = 0; i < size; i++) {
						this.states[i] = TextUtil.parseIntValue(state_list.get(i), -1);
					}
				}
			} else {
				// A missing or empty states string gives a single -1, so user_state becomes -1 and
				// every other state field keeps its default.
				this.states = new int[1];
				this.states[0] = -1;
			}

			// This can overwrite auth, which was read at the top of the block, whenever states has
			// at least two entries.
			set_user_state();
			set_auth_state();
		}
	}

	/**
	 * Copies indices 0 to 8, in order, into user, auth, facility, body, pwd, notification, face,
	 * installment and contacts state. A field is set only if the array reaches its index. For
	 * example, three entries set user_state, auth and facility_state, and leave the rest
	 * unchanged.
	 */
	private void set_user_state() {
		int state_size = this.states.length;
		if(state_size >= 1) {
			user_state = this.states[0];
		}
		if(state_size >= 2) {
			auth = this.states[1];
		}
		if(state_size >= 3) {
			facility_state = this.states[2];
		}
		if(state_size >= 4) {
			body_state = this.states[3];
		}
		if(state_size >= 5) {
			pwd_state = this.states[4];
		}
		if(state_size >= 6) {
			notification_state = this.states[5];
		}
		if(state_size >= 7) {
			face_state = this.states[6];
		}
		if(state_size >= 8) {
			installment_state = this.states[7];
		}
            if(state_size >= 9){
                contacts_state = this.states[8];
            }

	}

	/**
	 * Copies indices 15 to 22 into the state_* fields. An array of 15 or fewer entries leaves all
	 * of them at 0. A length of 18 sets only base info, address and credit.
	 */
	private void set_auth_state() {
		int state_size = this.states.length;
		if(state_size >= 16) {
			state_base_info = this.states[15];
		}
		if(state_size >= 17) {
			state_address = this.states[16];
		}
		if(state_size >= 18) {
			state_credit = this.states[17];
		}
		if(state_size >= 19) {
			state_card = this.states[18];
		}
		if(state_size >= 20) {
			state_housefund = this.states[19];
		}
		if(state_size >= 21) {
			state_isp = this.states[20];
		}
		if(state_size >= 22) {
			state_social = this.states[21];
		}
		if(state_size >= 23) {
			state_taobao = this.states[22];
		}
	}
}
