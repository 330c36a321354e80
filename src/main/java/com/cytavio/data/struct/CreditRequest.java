/*
 * Builds a credit.req request with no parameters, assigning each instance a fresh unique request
 * ID.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 贷款申请
 * type=credit.req&uid=&phone=&password=&callback=
 */
public class CreditRequest extends XRequest {
    public static final String CMD = "credit.req";

    public CreditRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
