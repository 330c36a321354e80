/*
 * Builds the "install.createOrder" request from a key and a chosen period count, which is sent
 * under the key "peroid" as spelled. The BIZ_CODE_ constants are reply codes the caller can check:
 * 3001 when creation fails, and codes in the 4000s for rejected input or account state.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class OrderCreateRequest extends XRequest {

    public static final String CMD = "install.createOrder";


    public static final int BIZ_CODE_CREATE_ORDER_FAIL = 3001;

    // 无效的分期
    public static final int BIZ_CODE_INVALID_INSTALMENT = 4007;
    // 分期数非法
    public static final int BIZ_CODE_INVALID_INSTALMENT_NUMBER = 4001;
    // 分期金额非法
    public static final int BIZ_CODE_INVALID_INSTALMENT_MONEY = 4002;
    // 用户未认证
    public static final int BIZ_CODE_USER_NOT_AUTH = 4003;
    // 用户金融信息过低
    public static final int BIZ_CODE_USER_FINANCE_TOO_LOW = 4004;
    // 商户号不存在
    public static final int BIZ_CODE_MID_NOT_EXIST = 4005;
    // 银行卡空
    public static final int BIZ_CODE_NULL_BANK_CARD = 4006;
    // 已过期
    public static final int BIZ_CODE_QR_CODE_OUTMODED = 4009;


    public OrderCreateRequest(String key, int period) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("key",key);
        putInteger("peroid",period);

    }
}
