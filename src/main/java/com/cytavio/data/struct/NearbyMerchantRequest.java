/*
 * Builds the "mer.nearby" request. Latitude and longitude go out as strings from String.valueOf,
 * so 31.2 is sent as "31.2", and the page size goes out as an integer.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class NearbyMerchantRequest extends XRequest {


    public static final String CMD = "mer.nearby";
    public NearbyMerchantRequest(double latitude, double longtitude,int pageSize) {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("lat",String.valueOf(latitude));
        putString("lnt", String.valueOf(longtitude));
        putInteger("pagesize",pageSize);
    }
}
