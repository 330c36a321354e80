/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.tools;

import java.net.URLConnection;

public class FileUtil {

    /**
     * @return the MIME type for the extension of the name, or null when it is unknown.
     */
    public static String getMimeTypeByUrl(String url) {
        return URLConnection.guessContentTypeFromName(url);
    }
}
