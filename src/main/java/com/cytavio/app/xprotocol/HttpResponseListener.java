package com.cytavio.app.xprotocol;

import com.cytavio.app.XLog;
import com.cytavio.data.XRequest;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * Passes a NoHttp result on to an XListener together with the XRequest it belongs to. The
 * callback may be null, for requests whose result nobody reads.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private final XRequest baseReq;
    private final Request<T> request;
    private final XListener<T> callback;

    public HttpResponseListener(Request<T> request, XListener<T> callback) {
        this(null, request, callback);
    }

    public HttpResponseListener(XRequest baseReq, Request<T> request, XListener<T> callback) {
        this.baseReq = baseReq;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            callback.onSucceed(what, baseReq, request, response);
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
                         long networkMillis) {
        XLog.d("request failed " + url + " code " + responseCode + " " + exception);
        if (callback != null) {
            callback.onFailed(what, baseReq, request, responseCode);
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
