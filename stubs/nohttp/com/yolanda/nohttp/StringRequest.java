/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose response body is read as text. A POST sends, in this order of preference:
 * multipart/form-data when a Binary was added, the raw body when one was set, or the form fields
 * as x-www-form-urlencoded.
 */
class StringRequest extends BasicRequest implements Request<String> {

    private byte[] body;
    private String contentType;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, Binary> binaries = new LinkedHashMap<>();

    StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public void setRequestBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void setRequestBody(String body) {
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void add(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public void add(String key, Binary binary) {
        binaries.put(key, binary);
    }

    /**
     * Sets the Content-Type and writes the body to the connection.
     */
    void writeBody(HttpURLConnection conn) throws IOException {
        if (method != RequestMethod.POST) {
            return;
        }
        if (!binaries.isEmpty()) {
            String boundary = "----NoHttpFormBoundary" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setDoOutput(true);
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> field : fields.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + field.getValue() + "\r\n");
            }
            for (Map.Entry<String, Binary> part : binaries.entrySet()) {
                Binary binary = part.getValue();
                String mimeType = binary.getMimeType();
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: "
                        + (mimeType == null ? "application/octet-stream" : mimeType) + "\r\n\r\n");
                binary.onWriteBinary(out);
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
            out.close();
            return;
        }
        byte[] data = body;
        String type = contentType;
        if (data == null && !fields.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            data = form.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/x-www-form-urlencoded; charset=utf-8";
        }
        if (data == null) {
            return;
        }
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
