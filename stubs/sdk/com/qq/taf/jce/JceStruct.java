/*
 * Stand-in for the Tencent JCE/TAF serialisation library (com.qq.taf.jce): the library is not
 * served by any registry. Only ThumbnailCache's struct cache uses it, so only its members are here.
 */
package com.qq.taf.jce;

/**
 * A struct that writes itself to and reads itself from a JCE stream.
 */
public abstract class JceStruct {

    public JceStruct() {
    }

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
