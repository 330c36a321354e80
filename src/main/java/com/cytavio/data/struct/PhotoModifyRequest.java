/*
 * Builds the user.modifyPhoto request, which sends the new avatar URL under the key photo. The
 * super() call only spells out the parent's implicit no-argument constructor.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 修改用户头像
 */
public class PhotoModifyRequest extends XRequest
{
    /**
     * 命令
     */
    public static final String CMD = "user.modifyPhoto";

    public PhotoModifyRequest(String newPhotoUrl)
    {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("photo", newPhotoUrl);
    }
}
