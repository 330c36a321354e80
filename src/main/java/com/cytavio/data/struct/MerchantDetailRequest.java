/*
 * Builds the "install.startV2" request from a key string. The BIZ_CODE_ constants are reply codes
 * a caller can check, two of them for an expired or already used QR code.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class MerchantDetailRequest extends XRequest {
    public static final int BIZ_CODE_MID_STATE_UNUSUAL = 4001;
    public static final int BIZ_CODE_USER_NOT_AUTH = 4002;
    public static final int BIZ_CODE_QRCODE_OLD = 4004;//此二维码过期
    public static final int BIZ_CODE_QRCODE_USED = 4005;//此二维码已使用
    public static final String CMD = "install.startV2";

    public MerchantDetailRequest(String key) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("key", key);

    }

}
