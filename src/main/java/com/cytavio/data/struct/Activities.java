/*
 * Parses the response for either an activity page or a discovery page, with the caller's request
 * code choosing the source. Code 10440 parses the str_obj text as an array of activities. Code
 * 10441 reads the "activity" and "creditcard" arrays from obj_ret. Each list stays null when its
 * source is missing or empty.
 */
package com.cytavio.data.struct;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;

import java.util.ArrayList;
import java.util.List;

public class Activities extends XResponse {

    public List<ActivitiesItem> mActivities;
    public List<CreditCardsItem> mCreditCards;


    public Activities(@NonNull JSONObject js, int requestId) {
        super();
        // The base response fields are loaded from js before the page-specific parsing below reads
        // them.
        loadFromJSON(this, js);
        try {
            // 10440: activity page, 10441: discovery page
            if (requestId == 10440 && !TextUtils.isEmpty(str_obj)) {
                JSONArray jsonArray = JSON.parseArray(str_obj);
                initActivities(jsonArray);
            } else if (requestId == 10441 && obj_ret != null) {
                initActivities(obj_ret.getJSONArray("activity"));
                initCreditCards(obj_ret.getJSONArray("creditcard"));
            }
        } catch (Exception e) {
            // Every exception, parse errors included, is caught here. A toast is shown, and the
            // lists keep whatever was added before the failure.
            ToastUtil.toastMsg("数据错误");
        }
    }

    private void initActivities(JSONArray jsonArray) {
        // A null or empty array leaves mActivities null rather than an empty list.
        if (jsonArray == null || jsonArray.size() == 0) return;
        mActivities = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            mActivities.add(new ActivitiesItem(jsonObject));
        }
    }

    private void initCreditCards(JSONArray jsonArray) {
        // As with activities, a null or empty array leaves mCreditCards null.
        if (jsonArray == null || jsonArray.size() == 0) return;
        mCreditCards = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            mCreditCards.add(new CreditCardsItem(jsonObject));
        }
    }
}
