/*
 * Builds an install.checkOrder request with no parameters, giving each instance a fresh unique
 * request ID from CommonUtil.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 检测订单
 * type=install.checkOrder&uid=&phone=&password=&callback=
 */
public class CheckOrderRequest extends XRequest {
    public static final String CMD = "install.checkOrder";

    public CheckOrderRequest() {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
    }
}
