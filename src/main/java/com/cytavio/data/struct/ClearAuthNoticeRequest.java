/*
 * Builds a user.clearAuthNotice request with no parameters and a fresh unique request ID; the
 * command string is written inline.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

// 清空最后一次借款状态通知
public class ClearAuthNoticeRequest extends XRequest {
    public ClearAuthNoticeRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = "user.clearAuthNotice";
    }
}
