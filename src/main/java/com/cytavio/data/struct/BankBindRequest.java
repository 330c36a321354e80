package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * BANK CARD BIND
 */
public class BankBindRequest extends XRequest {
    /**
     * CMD NAME
     */
    public static final String CMD = "ebank.bandcard";

    /**
     * CONSTRUCT A BANK BIND REQUEST
     * 
     * @param cardId
     *            the card id
     * @param money
     *            the money
     * @param bindMoney
     *            the bind money
     */
    public BankBindRequest(String cardId, String money, String bindMoney) {
        super();
        this.requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        // The card id is sent under the key "cardno"; amounts are passed as strings unchanged.
        putString("cardno", cardId);
        putString("money", money);
        putString("bindMoney", bindMoney);
    }
}
