/*
 * Builds the install.repayOrder request for a whole order, sending only its id under oid. 4001 is
 * the one business code it names.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class PaymentDetailAllRequest extends XRequest {
    /** 命令 */
    public static final String CMD = "install.repayOrder";

    public static final int BIZ_CODE_ORDER_ERROR = 4001;

    public PaymentDetailAllRequest(String oid) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("oid", oid);
    }
}
