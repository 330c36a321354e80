/*
 * Builds a credit.saveIdPicts request with a fresh unique request ID and sends three image URLs as
 * handler, front and rear. The arguments are positional, so swapped arguments send a URL under the
 * wrong key.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 身份证上传
 * type=credit.saveIdPicts&uid=&phone=&password=&handler=&front=&rear=&callback=
 */
public class IdentificationRequest extends XRequest {
    public static final String CMD = "credit.saveIdPicts";

    public IdentificationRequest(String handler_url, String front_url, String rear_url) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,handler,front,rear
        putString("handler", handler_url);
        putString("front", front_url);
        putString("rear", rear_url);
    }
}
