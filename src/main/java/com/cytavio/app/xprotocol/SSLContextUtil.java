package com.cytavio.app.xprotocol;

import com.cytavio.app.XLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * TLS settings for the https requests: the platform's default context and hostname check.
 */
public class SSLContextUtil {

    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * The default SSLContext, or null when it cannot be had (callers then keep their own).
     */
    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (Exception e) {
            XLog.d("getSSLContext failed: " + e);
            return null;
        }
    }
}
