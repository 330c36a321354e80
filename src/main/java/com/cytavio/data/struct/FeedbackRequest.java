/*
 * Builds a tools.suggestion request with the fixed command and a fresh unique request ID. It reads
 * the current user's uid and phone from the Settings singleton when the request is built. It sends
 * the suggestion text as content.
 */
package com.cytavio.data.struct;

import com.cytavio.app.Settings;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 意见反馈
 * type=tools.suggestion&uid=&phone=&password=&content=&callback=
 */
public class FeedbackRequest extends XRequest {
    public static final String CMD = "tools.suggestion";

    /**
     * uid : 用户UID
     * phone : 用户手机号
     * content : 反馈内容（suggestion）
     */
    public FeedbackRequest(String suggestion) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;

        putInteger("uid", Settings.get().getId());
        putString("phone", Settings.get().getPhone());
        // 问题信息
        putString("content", suggestion);
    }
}
