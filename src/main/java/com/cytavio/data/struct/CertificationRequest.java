/*
 * Builds a credit.authName request with a fresh unique request ID, sending the given name and ID
 * number as the name and idno parameters.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 提交个人信息
 * type=credit.authName&uid=&phone=&password=&name=&idno=&callback=
 */
public class CertificationRequest extends XRequest {
    public static final String CMD = "credit.authName";

    public CertificationRequest(String name, String id) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        putString("name", name);
        putString("idno", id);
    }
}
