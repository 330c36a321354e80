/*
 * Builds a user.checkPhone request that sends the given phone as the phone parameter. It also
 * keeps the same value in the public number field, which can be read after the request is built.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 检测预留手机
 * type=user.checkPhone&uid=&password=&phone=&callback=
 */
public class CheckPhoneRequest extends XRequest {
    public static final String CMD = "user.checkPhone";
    public String number;

    public CheckPhoneRequest(String phone) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,phone
        putString("phone", phone);
        number = phone;
    }
}
