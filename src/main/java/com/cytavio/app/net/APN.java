package com.cytavio.app.net;

/**
 * Kind of the current network connection. UN_DETECT until the first refresh.
 */
public enum APN {
    UN_DETECT,
    NO_NETWORK,
    WIFI,
    MOBILE
}
