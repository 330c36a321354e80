/*
 * Builds a request for the "tools.settings" command with no parameters and a fresh unique request
 * id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * APP SETTING REQUEST
 */
public class AppSettingRequest extends XRequest {

	public AppSettingRequest() {
		super();
		this.requestID = CommonUtil.getUniqueId();
		cmd = "tools.settings";
	}
}
