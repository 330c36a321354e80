/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicQueue;
import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Runs downloads on a fixed number of worker threads and delivers the callbacks on the main
 * thread, one at a time. The data goes to fileName + ".nohttp" and is renamed when complete.
 */
public class DownloadQueue extends BasicQueue {

    public DownloadQueue(int threadPoolSize) {
        super(threadPoolSize, "NoHttp-download");
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        execute(new DownloadTask(what, (RestDownloadRequest) request, listener));
    }

    private class DownloadTask extends Task {
        final int what;
        final RestDownloadRequest request;
        final DownloadListener listener;

        DownloadTask(int what, RestDownloadRequest request, DownloadListener listener) {
            super(request.getCancelSign());
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (canceled) {
                end(null, null);
                return;
            }
            File folder = new File(request.fileFolder);
            File target = new File(folder, request.fileName);
            if (target.exists() && !request.isDeleteOld) {
                start(false, 0, target.length());
                progress(100, target.length());
                end(target.getAbsolutePath(), null);
                return;
            }
            File temp = new File(folder, request.fileName + ".nohttp");
            try {
                folder.mkdirs();
                HttpURLConnection conn = request.openConnection();
                try {
                    int code = conn.getResponseCode();
                    if (code < 0 || code >= 400) {
                        throw new IOException("Server responded with " + code);
                    }
                    long allCount = Math.max(conn.getContentLengthLong(), 0);
                    start(false, 0, allCount);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long count = 0;
                        int lastProgress = -1;
                        int len;
                        while (!canceled && (len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            count += len;
                            if (allCount > 0 && (int) (count * 100 / allCount) != lastProgress) {
                                lastProgress = (int) (count * 100 / allCount);
                                progress(lastProgress, count);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
                if (canceled) {
                    temp.delete();
                    end(null, null);
                    return;
                }
                if (target.exists() && !target.delete()) {
                    throw new IOException("Can't delete " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("Can't rename " + temp + " to " + target);
                }
                end(target.getAbsolutePath(), null);
            } catch (Exception e) {
                temp.delete();
                end(null, e);
            }
        }

        private void start(final boolean isResume, final long rangeSize, final long allCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        listener.onStart(what, isResume, rangeSize, new Headers(), allCount);
                    }
                }
            });
        }

        private void progress(final int progress, final long fileCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        listener.onProgress(what, progress, fileCount);
                    }
                }
            });
        }

        /**
         * Delivers the last callback: onCancel when canceled by then, else onFinish with the path
         * or onDownloadError with the exception.
         */
        private void end(final String filePath, final Exception exception) {
            post(new Runnable() {
                @Override
                public void run() {
                    remove(DownloadTask.this);
                    if (canceled) {
                        listener.onCancel(what);
                    } else if (exception != null) {
                        listener.onDownloadError(what, exception);
                    } else {
                        listener.onFinish(what, filePath);
                    }
                }
            });
        }
    }
}
