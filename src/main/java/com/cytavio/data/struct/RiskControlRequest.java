/*
 * Two different requests share this class. The no-argument constructor sends user.creditcheck with
 * no parameters, while the public four-argument one sends a tools.trace log entry. A log entry
 * always carries p1 and p2, and adds p3, process, result and reason only when they are non-empty.
 */
package com.cytavio.data.struct;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 查询风控结果 / 上报风控日志
 */
public class RiskControlRequest extends XRequest {

    /** 命令 */
    public static final String CMD_RISK_CONTROL = "user.creditcheck";
    public static final String CMD_RC_LOG = "tools.trace";

    public RiskControlRequest() {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD_RISK_CONTROL;
    }

    /**
     * Passes null for result and reason, so this public path never sends those two keys.
     */
    public RiskControlRequest(String p1, String p2, String p3, String process) {
        this(p1, p2, p3, process, null, null);
    }

    private RiskControlRequest(@NonNull String p1, @NonNull String p2, String p3, String process, String result, String reason) {

        requestID = CommonUtil.getUniqueId();
        cmd = CMD_RC_LOG;

        putString("p1", p1);
        putString("p2", p2);

        // TextUtils.isEmpty treats null and an empty string alike, so neither one produces a key
        // in the request.
        if (!TextUtils.isEmpty(p3)) putString("p3", p3);
        if (!TextUtils.isEmpty(process)) putString("process", process);
        if (!TextUtils.isEmpty(result)) putString("result", result);
        if (!TextUtils.isEmpty(reason)) putString("reason", reason);
    }
}
