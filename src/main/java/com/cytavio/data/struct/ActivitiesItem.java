/*
 * Holds one activity entry's fields, each copied as a string from a JSON object. The "pict" key
 * fills mUrlPic and "tippict" fills mTipPic, and a null object leaves every field null.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;

/**
 * Activities item
 * 
 */
public class ActivitiesItem {

    public String mTitle;
    public String mUrlPic;
    public String mTipPic;
    public String mTag;
    public String mAction;
    public String mEndTime;
    public String mStartTime;
    public String mType;
    public String mRemarks;
    public String mState;

    public ActivitiesItem(JSONObject obj) {
        if (obj != null) {
            mTitle = obj.getString("title");
            mType = obj.getString("type");
            mAction = obj.getString("action");
            mStartTime = obj.getString("starttime");
            mEndTime = obj.getString("endtime");
            mTipPic = obj.getString("tippict");
            mUrlPic = obj.getString("pict");
            mTag = obj.getString("tag");
            mRemarks = obj.getString("remarks");
            mState = obj.getString("state");
        }
    }

}
