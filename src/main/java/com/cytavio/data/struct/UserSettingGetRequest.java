/*
 * Builds the request that fetches user settings, with a unique request ID and the command
 * "user.getSetting".
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class UserSettingGetRequest extends XRequest {
    public static final String CMD = "user.getSetting";

	public UserSettingGetRequest() {
        super();
		this.requestID = CommonUtil.getUniqueId();
		this.cmd = CMD;
	}
}
