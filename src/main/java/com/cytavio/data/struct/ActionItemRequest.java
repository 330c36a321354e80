/*
 * Builds a request for the "tools.tab" command that asks for the action items of one category,
 * sent as the "type" parameter under a fresh request id.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * ACTION ITEM REQUEST
 */
public class ActionItemRequest extends XRequest {
    public static final String CMD = "tools.tab";
    /**
     * 分类类型 startad:启动广告 banner:轮播 discovery:发现 hometab:首页tab tools:插件
     */
    public String type = null;

    public ActionItemRequest(String type) {
        super();
        this.requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.type = type;
        putString("type", type);
    }

}
