/*
 * Builds the ebank.savecard request, which binds a card number to a phone number.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class SaveCardRequest extends XRequest {
    
    /** 保存银行卡 */
    public static final String CMD = "ebank.savecard";
    public SaveCardRequest(String cardno,String phone) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        
        putString("cardno", cardno);
        putString("phone", phone);
    }
}
