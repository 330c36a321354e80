/*
 * Builds the user.alogin request, which logs in with a phone number and a token instead of a
 * password.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class QuickLoginRequest extends XRequest {
    public static final String CMD = "user.alogin";

    public QuickLoginRequest(String phone, String token) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("phone", phone);
        putString("token", token);
    }
}
