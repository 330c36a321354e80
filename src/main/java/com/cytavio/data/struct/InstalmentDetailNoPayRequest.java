/*
 * Builds an install.nopayorderdetail request with a fresh unique request ID and the order id as
 * oid. It also stores the id and the caller's type in public fields on the request.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 未付款订单明细
 * type=install.nopayorderdetail&uid=&phone=&password=&oid=&callback=
 */
public class InstalmentDetailNoPayRequest extends XRequest {
    public static final String CMD = "install.nopayorderdetail";

    public String oid;
    public int type;

    public InstalmentDetailNoPayRequest(String id, int type) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,oid
        putString("oid", id);
        this.oid = id;
        this.type = type;
    }
}
