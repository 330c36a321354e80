package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Hands the Taobao login cookie to the server for the e-commerce credit check.
 */
public class TaobaoAuthRequest extends XRequest {
    public static final String CMD = "credit.taobao";

    public TaobaoAuthRequest(String cookie) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("cookie", cookie);
    }
}
