package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * The three steps of the base info form and the fetch of the whole record. The keys are the ones
 * BaseInfo reads back.
 */
public class BaseInfoRequest extends XRequest {
    public static final String CMD_GET = "credit.getbaseinfo";
    public static final String CMD_STEP1 = "credit.basestep1N";
    public static final String CMD_STEP2 = "credit.basestep2";
    public static final String CMD_STEP3 = "credit.basestep3";

    public BaseInfoRequest() {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD_GET;
    }

    /**
     * 身份信息: name, ID number and the uploaded card photos.
     */
    public BaseInfoRequest(String name, String idno, String frontUrl, String backUrl) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD_STEP1;
        putString("username", name);
        putString("idno", idno);
        putString("photo1", frontUrl);
        putString("photo2", backUrl);
    }

    /**
     * 地址信息: unprefixed keys for the company address, "f" keys for the home address.
     */
    public BaseInfoRequest(String company, Address companyAddress, Address homeAddress, String marriage) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD_STEP2;
        putString("company", company);
        putString("province", companyAddress.mProvince);
        putString("city", companyAddress.mCity);
        putString("region", companyAddress.mRegion);
        putString("address", companyAddress.mDetail);
        putString("fprovince", homeAddress.mProvince);
        putString("fcity", homeAddress.mCity);
        putString("fregion", homeAddress.mRegion);
        putString("faddress", homeAddress.mDetail);
        putString("marry", marriage);
    }

    /**
     * 联系人: the other contact first, then the relative.
     */
    public BaseInfoRequest(String contactType, String contactName, String contactPhone,
                           String kindType, String kindName, String kindPhone) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD_STEP3;
        putString("contacttype", contactType);
        putString("contact", contactName);
        putString("contactphone", contactPhone);
        putString("kindtype", kindType);
        putString("kindname", kindName);
        putString("kindphone", kindPhone);
    }
}
