package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Checks the pay password (MD5, upper-case hex). 4003 is a wrong password with the failure count
 * in i_ret, 4005 a lock of one hour.
 */
public class CheckPayPwdRequest extends XRequest {
    public static final String CMD = "user.checkPaypass";

    public CheckPayPwdRequest(String pwd) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("pass", pwd);
    }
}
