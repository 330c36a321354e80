/*
 * Builds a user.setting request whose single parameter name is the caller's key, so one class
 * covers every setting.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class SetUserSettingRequest extends XRequest {
    public static final String CMD = "user.setting";

    public SetUserSettingRequest(String key, String value) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString(key, value);
    }
}
