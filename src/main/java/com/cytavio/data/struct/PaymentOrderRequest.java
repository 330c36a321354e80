/*
 * Builds the install.prepay request for one instalment of an order and lists the business codes it
 * can return.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 提前还款
 */
public class PaymentOrderRequest extends XRequest {

    public static final String CMD = "install.prepay";

    public static final int BIZ_CODE_ORDER_ID_ERROR = 4001;
    public static final int BIZ_CODE_ORDER_STATE_ERROR = 4002;
    public static final int BIZ_CODE_BANK_CARD_ERROR = 4003;
    public static final int BIZ_CODE_RETURN_DATA_FAIL = 4004;
    public static final int BIZ_CODE_ADD_DATA_FAIL = 3001;
    public static final int BIZ_CODE_ORDER_HANDLE_ALREADY = 4007;

    public String oid;
    public int sn;

    public PaymentOrderRequest(String oid, int sn) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        // The order id goes out under the key orderid, not oid as in the other install requests,
        // while the field below keeps the name oid.
        putString("orderid", oid);
        putInteger("sn", sn);

        this.oid = oid;
        this.sn = sn;
    }
}
