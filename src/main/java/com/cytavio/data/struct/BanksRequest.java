/*
 * Builds a request for the "install.payBanks" command with no parameters, each instance tagged
 * with a fresh unique request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 获取银行列表
 */
public class BanksRequest extends XRequest {
    /**
     * CMD
     */
    public static final String CMD = "install.payBanks";

    public BanksRequest() {
        super();
        this.requestID = CommonUtil.getUniqueId();
        cmd = CMD;
    }

}
