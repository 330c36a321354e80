package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XResponse;

/**
 * Reply to user.checkPhone; the engine fills phone from the request.
 */
public class CheckPhoneInfo extends XResponse {

    public String phone;

    public CheckPhoneInfo(JSONObject js) {
        super();
        loadFromJSON(this, js);
    }
}
