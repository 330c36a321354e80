/*
 * Parses a notice response into its content text and an action string. Both stay null when there
 * is no payload.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XResponse;

public class StringNotice extends XResponse {

    public String content = null;
    public String action = null;

    /**
     * Leaves both fields null. This suits a notice that is built locally rather than parsed.
     */
    public StringNotice() {

    }

    public StringNotice(JSONObject js) {
        CheckPhoneInfo.loadFromJSON(this, js);
        if (obj_ret != null) {
            content = obj_ret.getString("content");
            action = obj_ret.getString("action");
        }
    }
}
