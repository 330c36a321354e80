/*
 * Holds a person's basic profile taken from a server response. The constructor first lets
 * XResponse load the common response fields from the JSON. It then copies nine string values out
 * of obj_ret by key. toString joins those nine values with single spaces and prints null for any
 * that are missing.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.data.XResponse;

public class BasicInfo extends XResponse {
    public String mId;
    public String mName;            //	string	是	姓名
    public String mIdentity;        //	string	是	身份证
    public String mCompany;         //	string	是	公司
    public String mProvince;        //	string	是	省
    public String mCity;            //	string	是	城市
    public String mRegion;          //	string	是	地区
    public String mAddress;         //	string	是	详细地址
    public String mContacts;        //	string	是	联系人姓名
    public String mContactsPhone;   //	string	是	联系人手机号

    public BasicInfo() {
    }

    /**
     * Any key missing from obj_ret leaves its field null. If obj_ret is null after loading, every
     * profile field stays null.
     */
    public BasicInfo(JSONObject js) {
        XResponse.loadFromJSON(this, js);
        if (obj_ret != null) {
            mName = obj_ret.getString("name");
            mIdentity = obj_ret.getString("idno");
            mCompany = obj_ret.getString("company");
            mProvince = obj_ret.getString("province");
            mCity = obj_ret.getString("city");
            mRegion = obj_ret.getString("region");
            mAddress = obj_ret.getString("address");
            mContacts = obj_ret.getString("contact");
            mContactsPhone = obj_ret.getString("contactphone");
        }
    }

    @Override
    public String toString() {
        return mName + " " + mIdentity + " " + mCompany + " " + mProvince + " " + mCity + " " + mRegion + " " + mAddress +
                " " + mContacts + " " + mContactsPhone;
    }
}
