package com.cytavio.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cytavio.app.XApp;

/**
 * Network state queries. The cached NetInfo object is updated in place, so a reference taken
 * before refreshNetwork() sees the new values.
 */
public class NetworkUtil {

    private static final NetInfo sNetInfo = new NetInfo();

    public static APN getApn() {
        return sNetInfo.apn;
    }

    public static NetInfo getNetInfo() {
        return sNetInfo;
    }

    public static synchronized void refreshNetwork() {
        NetworkInfo info = getActiveInfo();
        if (info == null || !info.isConnected()) {
            sNetInfo.apn = APN.NO_NETWORK;
            sNetInfo.isWap = false;
            sNetInfo.networkType = 0;
        } else {
            sNetInfo.apn = info.getType() == ConnectivityManager.TYPE_WIFI ? APN.WIFI : APN.MOBILE;
            String extra = info.getExtraInfo();
            sNetInfo.isWap = extra != null && extra.toLowerCase().contains("wap");
            sNetInfo.networkType = info.getSubtype();
        }
        String operator = null;
        TelephonyManager tm = (TelephonyManager) XApp.self().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            operator = tm.getNetworkOperator();
        }
        sNetInfo.networkOperator = operator == null ? "" : operator;
    }

    public static boolean isNetworkActiveRightNow() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo() {
        ConnectivityManager cm = (ConnectivityManager) XApp.self().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
