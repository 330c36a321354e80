/*
 * Short string keys for action parameters, such as account uin, access token, app name and id,
 * package name, version code and whether an action came from the notification bar. Every member is
 * a compile-time String constant, so each one is inlined where it is used and the class has no
 * behaviour of its own.
 */
package com.cytavio.app.constant;

/**
 * actionbox 参数
 *
 */
public final class ActionKey {

    public static final String KEY_UIN = "u"; // 账户uin
    public static final String KEY_ACCESS_TOKEN = "t";
    public static final String KEY_APP_NAME = "an"; // app名称
    public static final String KEY_APP_ID = "app"; // app id
    public static final String KEY_PNAME = "pn"; // 应用包名
    public static final String KEY_VERSION_CODE = "vc"; // 应用版本号
    public static final String KEY_APK_ID = "aid"; // 应用aid
    public static final String KEY_SELF_LINK = "s";
    public static final String KEY_SCROLL_GROUP = "g";
    public static final String KEY_OPEN_ID = "o";
    public static final String KEY_FROM_NOTIFICATION = "f"; // 是否来自通知栏
    public static final String KEY_ACTION_TYPE = "ty";
    public static final String KEY_ENCRYPT_DATA = "en_d";
    public static final String KEY_VERIFY_TYPE = "vt";
    public static final String KEY_FROM_ACTION = "a";
    public static final String KEY_IS_FROM_PUSH_CLICK = "c";
    public static final String KEY_OPLIST = "op";
    public static final String KEY_KEY = "key";
    public static final String KEY_URL = "url";
    /**
     * Same string "c" as KEY_IS_FROM_PUSH_CLICK, so within one parameter map a value put under
     * either constant is read back under both.
     */
    public static final String KEY_CHANNEL_ID = "c"; // channel id

    public static final String NAME = "name";
    public static final String KEY_MID = "mid";
    // sd卡安装链接
    public static final String KEY_SDCARD_LINK = "sd";

    public static final String KEY_VIA = "via";

    public static final String KEY_UUID = "uuid";
    public static final String KEY_HOST_PNAME = "hostpname";
    public static final String KEY_HOST_VERSION_CODE = "hostversioncode";
    public static final String KEY_GRAY_VERSIONCODE = "g_v";
    public static final String KEY_CFR = "cfr";
    public static final String KEY_SDK_ID = "sid";

    public static final String KEY_TASK_ID = "tid";

    public static final String IDENTITY = "identity";
    public static final String ID_UPLOADER = "idUploader";

}
