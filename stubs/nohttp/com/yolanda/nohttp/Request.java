/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import com.yolanda.nohttp.cache.CacheMode;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * A String body is sent as UTF-8, setHeader replaces an earlier value for the key, and adding a
 * Binary makes the request multipart/form-data.
 */
public interface Request<T> {

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    void setCacheMode(CacheMode cacheMode);

    void setCancelSign(Object sign);

    void setSSLSocketFactory(SSLSocketFactory socketFactory);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    void setRequestBody(byte[] body);

    void setRequestBody(String body);

    void setHeader(String key, String value);

    void setContentType(String contentType);

    void add(String key, String value);

    void add(String key, Binary binary);
}
