/*
 * Builds the install.confirmOrder request, which sends an order id and a pay password under the
 * keys oid and paypass. It also lists the business result codes that a caller can compare a
 * response code against.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class OrderSaveRequest extends XRequest {

    public static final String CMD = "install.confirmOrder";

    public static final int BIZ_CODE_PARAMETER_ERROR = 2002;
    public static final int BIZ_CODE_SAVE_ORDER_FAIL = 3001;
    public static final int BIZ_CODE_USER_NOT_AUTH = 4001;
    public static final int BIZ_CODE_OID_ERROR = 4002;
    public static final int BIZ_CODE_OID_OUTMODED = 4003;
    public static final int BIZ_CODE_USER_FINANCE_TOO_LOW = 4004;
    public static final int BIZ_CODE_PAY_PASSWORD_NOT_SETTING = 4005;
    public static final int BIZ_CODE_USER_LOCK_AN_HOUR = 4006;
    public static final int BIZ_CODE_PAY_PASSWORD_ERROR = 4007;
    /**
     * These three codes add one more digit to 4007, so a check against 4007 alone does not match
     * 40071, 40072 or 40073.
     */
    public static final int BIZ_CODE_PAY_PASSWORD_ERROR_ONE = 40071;
    public static final int BIZ_CODE_PAY_PASSWORD_ERROR_TWO = 40072;
    public static final int BIZ_CODE_PAY_PASSWORD_ERROR_THREE = 40073;

    public OrderSaveRequest(String oid, String paypass) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("oid", oid);
        putString("paypass", paypass);
    }
}
