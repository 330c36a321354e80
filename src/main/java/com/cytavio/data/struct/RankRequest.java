/*
 * Builds a user.rank request for one page of the ranking list, with a fixed page size of 20.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class RankRequest extends XRequest {
    public static final String CMD = "user.rank";
    public static final int PAGE_SIZE = 20;
    public int page;
    
    public RankRequest(int page) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.page = page;
        // Turns the page number into an offset, so pages count from zero. For example, page 2
        // gives start 40 with size 20.
        putInteger("start",page*PAGE_SIZE);
        putInteger("size",PAGE_SIZE);
    }
    
}
