/*
 * Builds the tools.qrValidity request that sends a scanned string under qrcode for the server to
 * check.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 二维码格式校验
 */
public class QRCodeValidityRequest extends XRequest {

    public static final String CMD = "tools.qrValidity";

    /**
     * The result codes a caller compares against to tell apart the kinds of rejected code.
     */
    public static final int BIZ_CODE_QR_CODE_INVALID = 4001;
    public static final int BIZ_CODE_QR_CODE_NOT_EXIST = 4002;
    public static final int BIZ_CODE_QR_CODE_FAILURE = 4003;

    public QRCodeValidityRequest(String qrcode) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("qrcode", qrcode);
    }
}
