/*
 * Builds a user.checkAuthLock request with no parameters; BIZ_CODE_ERROR_MAX_TIMES gives callers
 * the value 4002 to compare against the response's i_ret.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 人脸识别登录阻止
 * type=user.checkAuthLock&uid=&phone=&password=&callback=
 * i_ret=4002 已到最大失败次数
 */
public class FaceLockRequest extends XRequest {
    public static final String CMD = "user.checkAuthLock";
    public static final int BIZ_CODE_ERROR_MAX_TIMES = 4002;

    public FaceLockRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }

}
