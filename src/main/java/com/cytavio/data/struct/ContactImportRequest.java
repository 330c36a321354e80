package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the address book as the JSON text of [{name, phone}] under "list".
 */
public class ContactImportRequest extends XRequest {
    public static final String CMD = "user.uploadAddressList";

    /**
     * type is sent only when it is not null.
     */
    public ContactImportRequest(List<Friend> friends, String type) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        JSONArray array = new JSONArray();
        try {
            for (Friend friend : friends) {
                JSONObject item = new JSONObject();
                item.put("name", friend.name);
                item.put("phone", friend.phone);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString("list", array.toString());
        if (type != null) {
            putString("type", type);
        }
    }
}
