/*
 * Stand-in for the Tencent JCE/TAF serialisation library (com.qq.taf.jce): the library is not
 * served by any registry. Only ThumbnailCache's struct cache uses it, so only its members are here.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;

/**
 * The bytes a struct reads itself from, with the charset for its strings.
 */
public class JceInputStream {

    private final ByteBuffer buffer;
    private String encoding = "UTF-8";

    public JceInputStream(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }
}
