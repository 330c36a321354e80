package com.cytavio.app.net;

/**
 * Snapshot of the current network, filled by NetworkUtil.refreshNetwork.
 */
public class NetInfo {
    public APN apn = APN.UN_DETECT;
    public boolean isWap = false;
    public String networkOperator = "";
    public int networkType = 0;
}
