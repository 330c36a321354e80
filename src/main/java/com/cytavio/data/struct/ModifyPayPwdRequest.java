/*
 * Builds the "user.modifyPaypass" request with the old and new pay passwords under "oldpass" and
 * "newpass". The BIZ_CODE_ constants are reply codes: for example, 4003 for a wrong old password
 * and 4004 for a new password equal to the old one.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class ModifyPayPwdRequest extends XRequest {

    public static final String CMD = "user.modifyPaypass";
    public static final int BIZ_CODE_NOT_AUTH = 4001;
    public static final int BIZ_CODE_PWD_NOT_SET_BEFORE = 4002;
    public static final int BIZ_CODE_OLD_PWD_ERROR = 4003;
    public static final int BIZ_CODE_NEW_PWD_EQUALS_OLD = 4004;
    public static final int BIZ_CODE_ERROR_MORE_THAN_THREE = 4005;

    public ModifyPayPwdRequest(String old, String aNew) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("oldpass", old);
        putString("newpass", aNew);
    }

}
