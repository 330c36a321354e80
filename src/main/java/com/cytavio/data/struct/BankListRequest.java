package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Asks for the banks a company supports; the reply is read by Bank.loadList.
 */
public class BankListRequest extends XRequest {
    public static final String CMD = "ebank.banklist";

    /**
     * Kept so the reply can be cached under "ebank.banklist" + company_id.
     */
    public String company_id;

    public BankListRequest(String company_id) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.company_id = company_id;
        putString("company_id", company_id);
    }
}
