/*
 * Builds the install.sendpaysms request, which asks for the pay SMS code to be sent again for the
 * order given as payorder.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class RegetPaySmsCodeRequest extends XRequest {

    public static final String CMD = "install.sendpaysms";
    public static final int BIZ_CODE_ORDER_ERROR = 4001;
    public static final int BIZ_CODE_RETURN_DATA_ERROR = 4002;
    public RegetPaySmsCodeRequest(String payorder) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;

        putString("payorder", payorder);
    }
}
