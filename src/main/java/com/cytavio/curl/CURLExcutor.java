package com.cytavio.curl;

import com.cytavio.app.Global;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.CommonUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

/**
 * Runs the H5 page's curl requests on the request queue, fire-and-forget: the reply is dropped,
 * failures are only logged.
 */
public class CURLExcutor implements XListener<String> {

    private static CURLExcutor sInstance;

    public static synchronized CURLExcutor getInstance() {
        if (sInstance == null) {
            sInstance = new CURLExcutor();
        }
        return sInstance;
    }

    public void addCURLTask(CInput input) {
        boolean post = "POST".equalsIgnoreCase(input.method);
        Request<String> request = NoHttp.createStringRequest(input.url,
                post ? RequestMethod.POST : RequestMethod.GET);
        request.setConnectTimeout(CallServer.CONNECT_TIMEOUT);
        request.setReadTimeout(CallServer.READ_TIMEOUT);
        request.setHeader("User-Agent", Global.HTTP_USER_AGENT);
        if (post && input.data != null) {
            request.setRequestBody(input.data);
        }
        CallServer.getRequestInstance().add(CommonUtil.getUniqueId(), request, this);
    }

    @Override
    public void onSucceed(int what, XRequest baseReq, Request<String> request, Response<String> response) {
        XLog.d("curl done " + what);
    }

    @Override
    public void onFailed(int what, XRequest baseReq, Request<String> request, int responseCode) {
        XLog.d("curl failed " + what + " " + responseCode);
    }
}
