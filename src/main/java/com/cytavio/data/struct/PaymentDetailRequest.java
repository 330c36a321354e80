/*
 * Builds the install.repayOrderDetail request for one instalment, identified by order id and sn,
 * and names three business codes.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class PaymentDetailRequest extends XRequest {
    /** 命令 */
    public static final String CMD = "install.repayOrderDetail";

    public static final int BIZ_CODE_ORDER_ERROR = 4001;
    public static final int BIZ_CODE_PAYING = 4002;
    public static final int BIZ_CODE_HAS_PAYED = 4003;

    /**
     * Copies of the oid and sn that were sent, which stay readable on the request object after it
     * is built.
     */
    public String oid;
    public int sn;

    public PaymentDetailRequest(String oid, int sn) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("oid", oid);
        putInteger("sn", sn);

        this.oid = oid;
        this.sn = sn;
    }
}
