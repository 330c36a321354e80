package com.cytavio.data.struct;

import com.cytavio.app.st.STItem;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads queued statistic rows: data {"items":[{"id":..,"type":..,"data":".."}]}.
 */
public class StatReportRequest extends XRequest {
    public static final String CMD = "tools.statistics";

    /**
     * Row ids sent, to be deleted once the server accepts them.
     */
    public List<Long> ids = new ArrayList<Long>();

    private JSONArray items = new JSONArray();

    public StatReportRequest(List<STItem> list) {
        requestID = CommonUtil.getUniqueId();
        this.cmd = CMD;
        try {
            for (STItem item : list) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.id);
                obj.put("type", item.aid);
                obj.put("data", item.content);
                items.put(obj);
                ids.add(item.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * XRequest has no array value, so the items are added to "data" here.
     */
    @Override
    public String toJSonString() {
        try {
            JSONObject obj = new JSONObject(super.toJSonString());
            JSONObject data = new JSONObject();
            data.put("items", items);
            obj.put("data", data);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toJSonString();
        }
    }
}
