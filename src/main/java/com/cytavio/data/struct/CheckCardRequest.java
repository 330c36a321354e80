/*
 * Builds an ebank.cardvalid request with a fresh unique request ID and the given card number as
 * its only parameter, cardno.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 绑卡
 * type=ebank.cardvalid&uid=&phone=&password=&cardno=&callback=
 */
public class CheckCardRequest extends XRequest {
    public static final String CMD = "ebank.cardvalid";

    public CheckCardRequest(String card) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        // 请求参数：cmd,cardno
        putString("cardno", card);
    }
}
