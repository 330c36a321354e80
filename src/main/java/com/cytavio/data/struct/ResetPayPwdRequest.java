/*
 * Builds the user.resetPaypass request, which replaces the pay password using an SMS code. The
 * result codes cover an unverified user, a password never set, a wrong SMS code and a reused
 * password.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class ResetPayPwdRequest extends XRequest {
	
    /** 未认证 */
    public static final int BIZ_CODE_NOT_AUTH = 4001;
    
    /** 支付密码不存在或者未设置过返回码 */
    public static final int BIZ_CODE_PWD_NOT_SET_BEFORE = 4002;
    
    /**短信验证码不正确 */
    public static final int BIZ_CODE_SMS_CODE_ERROR = 4003;

    /**新密码与旧密码相同 */
    public static final int BIZ_CODE_NEW_PWD_EQUALS_OLD = 4004;
    
    /** 命令 */
    public static final String CMD = "user.resetPaypass";

    /**
     * The SMS code goes under code and the new password under newpass.
     */
    public ResetPayPwdRequest(String smsCode, String newPwd) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("code",smsCode);
        putString("newpass",newPwd);
    }
}
