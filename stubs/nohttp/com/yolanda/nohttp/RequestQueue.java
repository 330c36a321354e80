/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Runs requests on a fixed number of worker threads and delivers the callbacks on the main
 * thread, one at a time. A request succeeds when its response was read and the status is below
 * 400.
 */
public class RequestQueue extends BasicQueue {

    RequestQueue(int threadPoolSize) {
        super(threadPoolSize, "NoHttp-request");
    }

    @SuppressWarnings("unchecked")
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        execute(new RequestTask(what, (StringRequest) request, (OnResponseListener<String>) (OnResponseListener<?>) listener));
    }

    /**
     * @return the body decoded with the charset of the content type (UTF-8 by default), or null
     * when it is empty.
     */
    private static String readBody(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        if (bytes.size() == 0) {
            return null;
        }
        String charset = "UTF-8";
        if (contentType != null && contentType.toLowerCase(Locale.US).contains("charset=")) {
            charset = contentType.substring(contentType.toLowerCase(Locale.US).indexOf("charset=") + 8)
                    .split(";")[0].replace("\"", "").trim();
        }
        try {
            return new String(bytes.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes.toByteArray(), "UTF-8");
        }
    }

    private class RequestTask extends Task {
        final int what;
        final StringRequest request;
        final OnResponseListener<String> listener;

        RequestTask(int what, StringRequest request, OnResponseListener<String> listener) {
            super(request.getCancelSign());
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (canceled) {
                remove(this);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        listener.onStart(what);
                    }
                }
            });
            long start = System.currentTimeMillis();
            int code = -1;
            String body = null;
            Exception error = null;
            try {
                HttpURLConnection conn = request.openConnection();
                try {
                    request.writeBody(conn);
                    code = conn.getResponseCode();
                    body = readBody(code >= 400 ? conn.getErrorStream() : conn.getInputStream(), conn.getContentType());
                } finally {
                    conn.disconnect();
                }
                if (code < 0 || code >= 400) {
                    error = new IOException("Server responded with " + code);
                }
            } catch (Exception e) {
                error = e;
            }
            final int responseCode = code;
            final String result = body;
            final Exception exception = error;
            final long networkMillis = System.currentTimeMillis() - start;
            post(new Runnable() {
                @Override
                public void run() {
                    remove(RequestTask.this);
                    if (canceled) {
                        return;
                    }
                    if (exception == null) {
                        listener.onSucceed(what, new Response<String>() {
                            @Override
                            public String get() {
                                return result;
                            }
                        });
                    } else {
                        listener.onFailed(what, request.url, null, exception, responseCode, networkMillis);
                    }
                    listener.onFinish(what);
                }
            });
        }
    }
}
