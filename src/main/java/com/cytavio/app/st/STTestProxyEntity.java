/*
 * Holds a proxy host and port as strings, given separately or parsed from one "ip:port" string at
 * its first colon.
 */
package com.cytavio.app.st;

import java.io.Serializable;

public class STTestProxyEntity implements Serializable {
    public String ip;
    public String port = "80";

    public STTestProxyEntity(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * 解析 "ip:port" 形式的地址，缺省端口为 80
     */
    public STTestProxyEntity(String ipPort) {
        if (ipPort != null) {
            int len = ipPort.indexOf(":");
            // Null input, or a colon at index 0 as in ":8080", sets nothing: ip stays null and
            // port stays "80".
            if (len != 0) {
                if (len < 0) {
                    ip = ipPort;
                } else if (len == ipPort.length() - 1) {
                    ip = ipPort.substring(0, len);
                } else {
                    ip = ipPort.substring(0, len);
                    port = ipPort.substring(len + 1);
                }

            }
        }
    }
}
