/*
 * Builds a tools.feeds request with no parameters, giving each instance a fresh unique request ID.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 动态
 * type=tools.feeds&uid=&phone=&password=&callback=
 */
public class FeedsRequest extends XRequest {
    public static final String CMD = "tools.feeds";

    public FeedsRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
