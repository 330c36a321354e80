/*
 * Builds a doc.Docslist request with a fresh unique request ID, and its type parameter is always
 * guide.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 帮助中心
 * type=doc.Docslist&uid=&phone=&password=&type=guide&callback=
 */
public class HelperRequest extends XRequest {
    public static final String CMD = "doc.Docslist";

    public HelperRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        putString("type", "guide");
    }
}
