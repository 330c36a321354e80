/*
 * Builds an install.getSeal request with a fresh unique request ID, sending the given id as the
 * oid parameter.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 印章
 * type=install.getSeal&uid=&phone=&oid=&password=&callback=
 */
public class GetSealRequest extends XRequest {
    public static final String CMD = "install.getSeal";

    public GetSealRequest(String id) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        putString("oid", id);
    }
}
