/*
 * Builds a settings-update request with the command "user.setting" and a unique ID. Each key/value
 * pair becomes an integer parameter through putInteger.
 */
package com.cytavio.data.struct;

import android.util.Pair;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

import java.util.List;

public class UserSettingRequest extends XRequest {
    public static final String CMD = "user.setting";
    public UserSettingRequest(Pair<String, Integer> map) {
        super();
        this.requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
        putInteger(map.first, map.second);
    }

    /**
     * Pairs are added in list order. An empty list gives a request with no setting parameters.
     */
    public UserSettingRequest(List<Pair<String, Integer>> maps) {
        super();
        this.requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            Pair<String, Integer> map = maps.get(i);
            putInteger(map.first, map.second);
        }
    }
}
