/*
 * Builds the "user.listNotice" request with no parameters and a fresh request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 信息中心提醒内容  (非系统公告)
 *
 */
public class NoticeRequest extends XRequest {
	public static final String CMD = "user.listNotice";

	public NoticeRequest() {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = CMD;
	}

}
