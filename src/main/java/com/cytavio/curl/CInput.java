package com.cytavio.curl;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A fetch the H5 page asks the host to make, read from the jsb://curl URI's query:
 * url (required), method (GET or POST, default GET) and data (the POST body).
 */
public class CInput {

    public final String url;
    public final String method;
    public final String data;

    public CInput(Uri uri) {
        url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("curl: no url in " + uri);
        }
        String m = uri.getQueryParameter("method");
        method = TextUtils.isEmpty(m) ? "GET" : m;
        data = uri.getQueryParameter("data");
    }
}
