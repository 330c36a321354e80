/*
 * Builds an ebank.checkauth request with no parameters; each instance takes a fresh unique request
 * ID from CommonUtil.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 检测预留手机
 * type=ebank.checkauth&uid=&phone=&password=&callback=
 */
public class CheckBankRequest extends XRequest {
    public static final String CMD = "ebank.checkauth";

    public CheckBankRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
