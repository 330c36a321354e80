/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

/**
 * Response headers handed to DownloadListener.onStart; the project never reads them.
 */
public class Headers {
}
