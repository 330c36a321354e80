package com.cytavio.app.xprotocol;

import com.cytavio.data.XRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * Response listener.
 */
public interface XListener<T> {

    /**
     * 请求成功
     *
     * @param what     请求码。
     * @param response 响应对象。
     */
    void onSucceed(int what, XRequest baseReq, Request<T> request,
                   Response<T> response);


    /**
     * 请求失败
     *
     * @param what           请求码。
     * @param request        请求对象。
     * @param responseCode   服务器响应码。
     */
    void onFailed(int what, XRequest baseReq, Request<T> request,
                  int responseCode);

}
