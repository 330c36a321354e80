/*
 * Builds the install.dopay request for one instalment of an order and names the business codes it
 * can return.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class PayConfirmRequest extends XRequest {
    /** 命令 */
    public static final String CMD = "install.dopay";

    public static final int BIZ_CODE_ORDER_ERROR = 4001;
    public static final int BIZ_CODE_PAYING = 4002;
    public static final int BIZ_CODE_HAS_PAYED = 4003;
    public static final int BIZ_CODE_OTHER = 4004;

    /**
     * sn goes out as an integer, but money stays a string, so the amount is sent exactly as the
     * caller formatted it.
     */
    public PayConfirmRequest(String oid, int sn, String money) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("oid", oid);
        putInteger("sn", sn);
        putString("money", money);
    }
}
