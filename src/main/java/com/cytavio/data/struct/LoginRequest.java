/*
 * Builds the "user.login" request from a phone number and code, and adds the invite value only
 * when it is non-empty.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class LoginRequest extends XRequest {

    public static final String CMD = "user.login";

    public LoginRequest(String phone, String code, String invite) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("phone", phone);
        putString("code", code);
        if (!TextUtils.isEmpty(invite)) {
            putString("invite", invite);
        }
    }
}
