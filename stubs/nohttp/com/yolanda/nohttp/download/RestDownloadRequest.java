/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

/**
 * Downloads url into fileFolder/fileName. isDeleteOld replaces an existing file, otherwise that
 * file is reported as the result.
 */
public class RestDownloadRequest extends BasicRequest implements DownloadRequest {

    final String fileFolder;
    final String fileName;
    final boolean isDeleteOld;

    public RestDownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                               boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isDeleteOld = isDeleteOld;
    }
}
