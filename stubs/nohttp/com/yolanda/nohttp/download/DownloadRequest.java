/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.cache.CacheMode;

public interface DownloadRequest {

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    void setCacheMode(CacheMode cacheMode);

    void setCancelSign(Object sign);

    void setHeader(String key, String value);
}
