/*
 * Builds a page request whose command depends on the code passed in: 10441 selects the discovery
 * page and 10440 the activity page.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * Activities
 */
public class ActivitiesRequest extends XRequest {
    public static final String ACT_CMD = "tools.activityPage";
    public static final String DIS_CMD = "tools.discoveryPage";


    public int type = 0;

    public ActivitiesRequest(int requestID) {
        super();
        // 10441: discovery page, 10440: activity page
        if (requestID == 10441) {
            cmd = DIS_CMD;
        } else if (requestID == 10440) {
            cmd = ACT_CMD;
        }
        // type keeps the page code and requestID gets a fresh unique id. Any other code leaves cmd
        // unset by this class.
        this.type = requestID;
        this.requestID = CommonUtil.getUniqueId();
    }
}
