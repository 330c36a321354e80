/*
 * Builds a "user.logout" request with no parameters and a fresh request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class LogoutRequest extends XRequest {
	public LogoutRequest() {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = "user.logout";
	}
}
