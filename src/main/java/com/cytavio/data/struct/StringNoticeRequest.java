/*
 * Builds the install.notice request, which takes no parameters.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class StringNoticeRequest extends XRequest {
    /**
     * 命令
     */
    public static final String CMD = "install.notice";

    public StringNoticeRequest() {
        cmd = CMD;
        requestID = CommonUtil.getUniqueId();
    }
}
