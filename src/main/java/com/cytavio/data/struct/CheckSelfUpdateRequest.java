package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Asks for the latest client version; the header already carries versionCode and platform.
 */
public class CheckSelfUpdateRequest extends XRequest {
    public static final String CMD = "tools.version";

    public CheckSelfUpdateRequest() {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
    }
}
