/*
 * Builds a header.request request with a fresh unique request ID, passing the caller's type string
 * on as the type parameter.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 头部广告
 * type=header.request&uid=&phone=&password=&type=&callback=
 */
public class HeadADSRequest extends XRequest {

    public HeadADSRequest(String type) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = "header.request";

        putString("type", type);
    }
}
