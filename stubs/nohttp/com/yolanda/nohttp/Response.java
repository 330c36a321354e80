/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

public interface Response<T> {

    /**
     * @return the body decoded with the charset of its Content-Type (UTF-8 by default), or null
     * when the body is empty.
     */
    T get();
}
