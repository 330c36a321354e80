/*
 * Stand-in for the Tencent JCE/TAF serialisation library (com.qq.taf.jce): the library is not
 * served by any registry. Only ThumbnailCache's struct cache uses it, so only its members are here.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;

/**
 * The growing byte buffer a struct writes itself into, with the charset for its strings.
 */
public class JceOutputStream {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private String encoding = "UTF-8";

    public JceOutputStream() {
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
