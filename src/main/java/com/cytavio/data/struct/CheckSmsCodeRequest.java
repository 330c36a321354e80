package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Checks an SMS code sent to the phone; the code is kept for the success event.
 */
public class CheckSmsCodeRequest extends XRequest {
    public static final String CMD = "sms.check";

    public String code;

    public CheckSmsCodeRequest(String phone, String code, String type) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.code = code;
        putString("phone", phone);
        putString("code", code);
        putString("type", type);
    }
}
