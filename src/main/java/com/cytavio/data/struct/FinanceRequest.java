/*
 * Builds a user.creditTypes request with no parameters, giving each instance a fresh unique
 * request ID from CommonUtil.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 金融可选列表
 * type=user.creditTypes&uid=&phone=&password=&callback=
 */
public class FinanceRequest extends XRequest {
    public static final String CMD = "user.creditTypes";

    public FinanceRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
