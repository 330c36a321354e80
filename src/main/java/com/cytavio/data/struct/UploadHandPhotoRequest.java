/*
 * Builds the credit.handPhoto request, which sends the URL of an uploaded photo under handPhoto.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class UploadHandPhotoRequest extends XRequest {

    public static final String CMD = "credit.handPhoto";

    public UploadHandPhotoRequest(String url){
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("handPhoto",url);

    }
}
