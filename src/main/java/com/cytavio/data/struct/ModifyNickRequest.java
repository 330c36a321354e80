/*
 * Builds the "user.modifyNick" request carrying the new nick name under a fresh request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class ModifyNickRequest extends XRequest {
        public static final String CMD = "user.modifyNick";

        public ModifyNickRequest(String nick) {
            super();
            requestID = CommonUtil.getUniqueId();
            cmd = CMD;
            putString("nick", nick);
        }

}
