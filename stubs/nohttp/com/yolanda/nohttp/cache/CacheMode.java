/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.cache;

/**
 * Only DEFAULT is used; the stand-in does no caching.
 */
public enum CacheMode {
    DEFAULT
}
