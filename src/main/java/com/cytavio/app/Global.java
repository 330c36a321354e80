package com.cytavio.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * App-wide values: version, channel, device guid, area code and the request user agent.
 */
public class Global {

    public static final boolean ASSISTANT_DEBUG = false;

    public static String HTTP_USER_AGENT = buildUserAgent();

    /** Device fingerprint ids sent at login; nothing in the app sets them yet, so they stay null. */
    public static String UD_TRACE_ID = null;
    public static String UD_FRINGER_PRINT = null;

    private static final String KEY_GUID = "guid";
    private static final String KEY_CHANNEL = "channel";

    private static String sGuid = null;
    private static int sAreacode = 0;

    private static String buildUserAgent() {
        String os = "(Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        XApp app = XApp.self();
        if (app == null) {
            return os;
        }
        return app.getPackageName() + "/" + getAppVersionName() + " " + os;
    }

    private static PackageInfo getPackageInfo() {
        try {
            XApp app = XApp.self();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            XLog.d("getPackageInfo failed: " + e);
            return null;
        }
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The "channel" meta-data of the application, or "default" when it is not set.
     */
    public static String getChannelId() {
        try {
            XApp app = XApp.self();
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get(KEY_CHANNEL) != null) {
                return String.valueOf(meta.get(KEY_CHANNEL));
            }
        } catch (Exception e) {
            XLog.d("getChannelId failed: " + e);
        }
        return "default";
    }

    public static String getDevicePlatform() {
        return "android";
    }

    /**
     * A guid made once per install and kept in Settings.
     */
    public static synchronized String loadDeviceID() {
        if (TextUtils.isEmpty(sGuid)) {
            String guid = Settings.get().getString(KEY_GUID, null);
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
                Settings.get().set(KEY_GUID, guid);
            }
            sGuid = guid;
        }
        return sGuid;
    }

    public static String getPhoneGuid() {
        return loadDeviceID();
    }

    public static int getAreacode() {
        return sAreacode;
    }

    public static void setAreacode(short areacode) {
        sAreacode = areacode;
    }

    public static boolean isDev() {
        return (XApp.self().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
