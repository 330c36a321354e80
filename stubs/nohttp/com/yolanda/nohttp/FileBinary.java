/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import com.yolanda.nohttp.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A file part streamed from disk; the MIME type comes from the extension (null when unknown). A
 * read or write error is thrown on, so the request fails.
 */
public class FileBinary implements Binary {

    private final File file;
    private boolean canceled;
    private boolean finished;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public void onWriteBinary(OutputStream outputStream) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        return FileUtil.getMimeTypeByUrl(file.getName());
    }

    @Override
    public void cancel(boolean mayCancel) {
        canceled = mayCancel;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void toggleCancel() {
        canceled = !canceled;
    }

    @Override
    public void finish(boolean finish) {
        finished = finish;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void toggleFinish() {
        finished = !finished;
    }
}
