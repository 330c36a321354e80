/*
 * Builds the credit.mobileCode request, which sends a phone number and the SMS code received on
 * it.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class SMSDetailRequest extends XRequest {
    /**
     * 命令
     */
    public static final String CMD = "credit.mobileCode";

    public SMSDetailRequest(String phone, String smsCode) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;


        putString("phone", phone);
        putString("code", smsCode);
    }
}
