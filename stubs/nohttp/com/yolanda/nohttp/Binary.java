/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import java.io.OutputStream;

/**
 * A file part of a multipart/form-data request.
 */
public interface Binary {

    long getLength();

    void onWriteBinary(OutputStream outputStream);

    String getFileName();

    String getMimeType();

    void cancel(boolean mayCancel);

    boolean isCanceled();

    void toggleCancel();

    void finish(boolean finish);

    boolean isFinished();

    void toggleFinish();
}
