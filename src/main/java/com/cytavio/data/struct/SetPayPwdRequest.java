/*
 * Builds the user.setPaypass request, which sets a first pay password. Code 4002 means one already
 * exists.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class SetPayPwdRequest extends XRequest {
    /** 未认证 */
    public static final int BIZ_CODE_NOT_AUTH = 4001;
    
    /** 支付密码已经存在返回码 */
    public static final int BIZ_CODE_PWD_ALREADY_EXIST = 4002;

    /** 命令 */
    public static final String CMD = "user.setPaypass";

    public SetPayPwdRequest(String pwd) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("pass",pwd);
    }
}
