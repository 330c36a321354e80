/*
 * Builds the user.userDeviceInfo request, which sends a trace id and a fingerprint string.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class UDRequest extends XRequest {
    public UDRequest(String traceid, String fingerPrint) {
        requestID = CommonUtil.getUniqueId();
        cmd = "user.userDeviceInfo";

        putString("traceid", traceid);
        putString("fingerprint", fingerPrint);
    }
}
