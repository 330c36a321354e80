/*
 * Builds the credit.userposition request. The two coordinates are turned into strings with
 * String.valueOf and sent under lat and lnt. For example, 31.5 becomes "31.5".
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class UploadLocationRequest extends XRequest {

    public static final String CMD = "credit.userposition";

    public UploadLocationRequest(double lat,double lnt){
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;


        putString("lat",String.valueOf(lat));
        putString("lnt",String.valueOf(lnt));

    }
}
