/*
 * Builds the "install.orderlist" request for one state filter, STATE_PAYING or STATE_PAYED, under
 * a fresh request id, and keeps the state on the object as well as in the parameters.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 还款记录
 */
public class InstalmentRequest extends XRequest {

    public static final int STATE_PAYING = 1;
    public static final int STATE_PAYED = 2;

    public static final String CMD = "install.orderlist";
    public int state;

    public InstalmentRequest(int state) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putInteger("state", state);
        this.state = state;
    }

}
