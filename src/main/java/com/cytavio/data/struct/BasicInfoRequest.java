/*
 * Builds a request with no parameters that carries the credit.getBaseInfo command and a fresh
 * unique request ID for each instance.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 基本信息
 * type=credit.getBaseInfo&uid=&phone=&password=&callback=
 */
public class BasicInfoRequest extends XRequest {
    public static final String CMD = "credit.getBaseInfo";

    public BasicInfoRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
