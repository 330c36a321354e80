/*
 * Sends the same "user.userauth" command as LiveDataRequest, but with only the state (1 success, 2
 * failure) and the message.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class LiveDetectionRequest extends XRequest {

	public LiveDetectionRequest(boolean success, String msg) {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = "user.userauth";
		this.putInteger("state", success ? 1 : 2);
		this.putString("message", msg);
	}
}
