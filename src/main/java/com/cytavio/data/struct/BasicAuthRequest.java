package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Grants the user's base info. The keys are the ones BasicInfo reads back; city is "省 市 区".
 */
public class BasicAuthRequest extends XRequest {
    public static final String CMD = "credit.grantUserBaseInfo";

    public BasicAuthRequest(String name, String idno, String city, String org, String org_addr,
                            String contacts, String contactsPhone) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        Address address = new Address(city, org_addr, " ");
        putString("name", name);
        putString("idno", idno);
        putString("company", org);
        putString("province", address.mProvince);
        putString("city", address.mCity);
        putString("region", address.mRegion);
        putString("address", address.mDetail);
        putString("contact", contacts);
        putString("contactphone", contactsPhone);
    }
}
