/*
 * Builds the "tools.messages" request carrying Message.SYNC_TIME, which stays 0 until
 * Message.loadList reads a time.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class MessageRequest extends XRequest {

	public static final String CMD = "tools.messages";

	public MessageRequest() {
		super();
		requestID = CommonUtil.getUniqueId();
		cmd = CMD;
		putInteger("time", Message.SYNC_TIME);
	}

}
