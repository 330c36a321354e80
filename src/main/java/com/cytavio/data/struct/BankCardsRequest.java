/*
 * Builds a request for the "ebank.getrepaycard" command with no parameters; each instance gets a
 * fresh unique request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * GET BANK CARDS FOR REPAYING
 */
public class BankCardsRequest extends XRequest {
    /**
     * CMD
     */
    public static final String CMD = "ebank.getrepaycard";

    public BankCardsRequest() {
        super();
        this.requestID = CommonUtil.getUniqueId();
        cmd = CMD;
    }
}
