package com.cytavio.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cytavio.app.XApp;

import java.io.File;

/**
 * Device facts. The id getters return "" when a permission or the hardware is missing.
 */
public class DeviceUtils {

    private static final String SD_ID_FILE = ".aid";

    public static int currentDeviceWidth;
    public static int currentDeviceHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        currentDeviceWidth = dm.widthPixels;
        currentDeviceHeight = dm.heightPixels;
    }

    /**
     * Largest heap the VM will grow to, in MB.
     */
    public static int getMaxHeapSize() {
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    public static String getAndroidIdInPhone() {
        String id = android.provider.Settings.Secure.getString(XApp.self().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The id kept in a file under the app root folder; written from the phone id when absent.
     */
    public static String getAndroidIdInSdCard() {
        String path = FileUtil.getCommonRootDir() + File.separator + SD_ID_FILE;
        String id = FileUtil.read(path);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidIdInPhone();
            if (!TextUtils.isEmpty(id)) {
                FileUtil.write(path, id);
            }
        }
        return id == null ? "" : id;
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) XApp.self().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) XApp.self().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) XApp.self().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
