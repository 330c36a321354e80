/*
 * Builds the request that binds a bank card, sending the card number, phone number and bank code
 * under "card", "phone" and "bankcode". The constants 4001 to 4003 name business codes for a bad
 * card number, a bad phone number and a bad bank code.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * ADD BANK CARD REQUEST
 */
public class AddBankCardRequest extends XRequest {
    /**
     * CMD
     */
    public static final String CMD = "install.addUserCardBean";

    /**
     * 银行卡卡号错误
     */
    public static final int BIZ_CODE_CARD_NUMBER_ERROR = 4001;
    /**
     * 手机号码错误
     */
    public static final int BIZ_CODE_PHONE_NUMBER_ERROR = 4002;
    /**
     * 银行编码bankcode错误
     */
    public static final int BIZ_CODE_BANK_CODE_NULL = 4003;

    /**
     * @param card
     *            绑定的银行卡
     * @param phone
     *            绑定的手机号码
     * @param code
     *            银行对应code
     */
    public AddBankCardRequest(String card, String phone, String code) {
        super();
        this.requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("card", card);
        putString("phone", phone);
        putString("bankcode", code);
    }

}
