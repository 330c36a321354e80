/*
 * Builds the user-info request by setting a fresh unique request ID and the command "user.info2".
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class UserInfoRequest extends XRequest {
    public static final String CMD = "user.info2";

	public UserInfoRequest() {
        super();
		this.requestID = CommonUtil.getUniqueId();
		this.cmd = CMD;
	}
}
