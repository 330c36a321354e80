/*
 * Builds an install.orderdetail request with a fresh unique request ID and the order id as oid. It
 * also keeps the id and the caller's type in public fields on the request.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 订单明细
 * type=install.orderdetail&uid=&phone=&password=&oid=&callback=
 */
public class InstalmentDetailAllRequest extends XRequest {
    public static final String CMD = "install.orderdetail";

    public String oid;
    public int type;


    public InstalmentDetailAllRequest(String id, int type) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,oid
        putString("oid", id);

        this.oid = id;
        this.type = type;
    }
}
