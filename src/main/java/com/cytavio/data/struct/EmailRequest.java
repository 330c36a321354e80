/*
 * Builds a credit.emailLogin request with a fresh unique request ID, sending the given email
 * address and password as the email and pass parameters.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 邮箱登录
 * type=credit.emailLogin&uid=&phone=&password=&email=&pass=&callback=
 */
public class EmailRequest extends XRequest {
    public static final String CMD = "credit.emailLogin";

    public EmailRequest(String email, String password) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,email,pass
        putString("email", email);
        putString("pass", password);
    }
}
