/*
 * Builds the "credit.mobilePict" request for one phone number under a fresh request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class MobilePictRequest extends XRequest {

	public static final String CMD = "credit.mobilePict";

	public MobilePictRequest(String phone) {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = CMD;
		putString("phone", phone);
	}

}
