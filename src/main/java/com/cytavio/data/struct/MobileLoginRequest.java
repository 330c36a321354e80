/*
 * Builds the "credit.mobileLogin" request with the phone, the password under the key "pass", and
 * the code.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class MobileLoginRequest extends XRequest {

	public static final String CMD = "credit.mobileLogin";

	public MobileLoginRequest(String phone, String pwd, String code) {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = CMD;
		putString("phone", phone);
		putString("pass", pwd);
		putString("code", code);
	}

}
