package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Checks an invite code; the code is kept for the success event.
 */
public class CheckInviteRequest extends XRequest {
    public static final String CMD = "user.checkInvite";

    public String invite;

    public CheckInviteRequest(String invite) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.invite = invite;
        putString("invite", invite);
    }
}
