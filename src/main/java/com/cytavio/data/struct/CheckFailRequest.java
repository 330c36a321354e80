/*
 * Builds a user.getCreditState request with no parameters, giving each instance a fresh unique
 * request ID from CommonUtil.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 借款状态查询
 * type=user.getCreditState&uid=&phone=&password=&callback=
 */
public class CheckFailRequest extends XRequest {
    public static final String CMD = "user.getCreditState";

    public CheckFailRequest() {
        this.cmd = CMD;
        requestID = CommonUtil.getUniqueId();
    }
}
