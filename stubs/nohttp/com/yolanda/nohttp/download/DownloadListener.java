/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

/**
 * Called on the main thread, in order.
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
