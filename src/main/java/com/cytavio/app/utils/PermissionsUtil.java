/*
 * Wraps Android runtime-permission checks for storage, contacts, calling, camera and coarse
 * location, and launches screens for permission settings. Each public checkAndRequest pair funnels
 * into one private routine. That routine either reports a grant as an app event, asks the system,
 * reports the case as an event, or shows a popup offering settings. The boolean flags choose
 * whether the last two cases become events (nonzero ids) or take the built-in behavior (id 0). The
 * open methods return whether a settings screen was actually launched, so openPermissionActivity
 * can try them in turn.
 */
package com.cytavio.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.link.IntentUtils;

public class PermissionsUtil {
    /**
     * Request codes for callers to pass in; every method here accepts any int and hands it back
     * unchanged, either as the event argument or to requestPermissions, so results can be matched
     * later.
     */
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 1;
    public static final int PERMISSION_CALL_REQUEST_CODE = 2;
    public static final int PERMISSION_READ_CONTACT_REQUEST_CODE = 3;
    public static final int PERMISSION_READ_EXTERNAL_STORAGE_REQUEST_CODE = 4;
    public static final int PERMISSION_ACCESS_COARSE_LOCATION_REQUEST_CODE = 5;
    public static final int PERMISSION_SMS_SEND_REQUEST_CODE = 6;

    public static void checkAndRequestReadExternalStoragePermission(Activity activity, int requestCode) {
        // READ_EXTERNAL_STORAGE exists only from API 16. Below that both storage overloads do
        // nothing at all, so no grant event is sent either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkAndRequestReadExternalStoragePermission(activity, requestCode, false, false);
        }
    }

    public static void checkAndRequestReadExternalStoragePermission(Activity activity, int requestCode,
                                                                    final boolean needDealNoPermissionEvent, final boolean needShowRequestPermissionRationale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Every permission uses the same id layout: a grant id, then grant+2 and grant+3 for
            // the optional events. For example, with needDealNoPermissionEvent=true and the system
            // no longer asking, event 10514 is sent instead of the settings popup.
            PermissionsUtil.checkAndRequestPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    requestCode,
                    10512,
                    needDealNoPermissionEvent ? 10514 : 0,
                    needShowRequestPermissionRationale ? 10515 : 0);
        }
    }

    public static void checkAndRequestReadContactPermission(final Activity activity, final int requestCode) {
        // Both flags false turn the optional ids into 0, so a missing permission is requested
        // directly or answered with the settings popup, never reported as an event.
        checkAndRequestReadContactPermission(activity, requestCode, false, false);
    }

    public static void checkAndRequestReadContactPermission(final Activity activity, final int requestCode,
                                                            final boolean needDealNoPermissionEvent,
                                                            final boolean needShowRequestPermissionRationale) {
        PermissionsUtil.checkAndRequestPermission(activity,
                Manifest.permission.READ_CONTACTS,
                requestCode,
                10508,
                needDealNoPermissionEvent ? 10510 : 0,
                needShowRequestPermissionRationale ? 10511 : 0);
    }

    public static void checkAndRequestCallPermission(final Activity activity, final int requestCode) {
        checkAndRequestCallPermission(activity, requestCode, false, false);
    }

    public static void checkAndRequestCallPermission(final Activity activity, final int requestCode,
                                                     final boolean needDealNoPermissionEvent,
                                                     final boolean needShowRequestPermissionRationale) {
        PermissionsUtil.checkAndRequestPermission(activity,
                Manifest.permission.CALL_PHONE,
                requestCode,
                10504,
                needDealNoPermissionEvent ? 10506 : 0,
                needShowRequestPermissionRationale ? 10507 : 0);
    }

    public static void checkAndRequestCameraPermission(final Activity activity, final int requestCode) {
        checkAndRequestCameraPermission(activity, requestCode, false, false);
    }

    public static void checkAndRequestCameraPermission(final Activity activity, final int requestCode,
                                                       final boolean needDealNoPermissionEvent,
                                                       final boolean needShowRequestPermissionRationale) {
        PermissionsUtil.checkAndRequestPermission(activity, Manifest.permission.CAMERA,
                requestCode,
                10500,
                needDealNoPermissionEvent ? 10502 : 0,
                needShowRequestPermissionRationale ? 10503 : 0);
    }

    public static void checkAndRequestCoarseLocationPermission(final Activity activity, final int requestCode) {
        checkAndRequestCoarseLocationPermission(activity, requestCode, false, false);
    }

    public static void checkAndRequestCoarseLocationPermission(final Activity activity, final int requestCode,
                                                               final boolean needDealNoPermissionEvent,
                                                               final boolean needShowRequestPermissionRationale) {
        PermissionsUtil.checkAndRequestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION,
                requestCode,
                10516,
                needDealNoPermissionEvent ? 10518 : 0,
                needShowRequestPermissionRationale ? 10519 : 0);
    }

    private static void checkAndRequestPermission(Activity activity,
                                                  String permission,
                                                  int requestCode,
                                                  int permissionGrantedEventId,
                                                  int noPermissionEventId,
                                                  int shouldShowRequestPermissionEventId) {
        // checkSelfPermission yields PERMISSION_GRANTED or PERMISSION_DENIED; anything not granted
        // goes down the request-or-denial branch.
        int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // Before the first ask on this install, or when a rationale is due, the permission is
            // asked for; after a permanent denial the no-permission event or the settings popup is
            // the only path out.
            if (PhoneUtil.shouldAskSystem(activity, permission)) {
                // Event ids above 10000 let the caller show the rationale itself;
                // otherwise the permission is requested directly.
                if (shouldShowRequestPermissionEventId > 10000) {
                    // No system request is made on this path; the caller only receives the event
                    // id with the request code.
                    XApp.sendEvent(shouldShowRequestPermissionEventId, requestCode);
                } else {
                    // A single-permission array is requested; the outcome arrives in the
                    // activity's onRequestPermissionsResult under this requestCode.
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            } else {
                // Let the caller handle the denial, or offer to open the settings.
                if (noPermissionEventId > 10000) {
                    XApp.sendEvent(noPermissionEventId, requestCode);
                } else {
                    // All five permissions routed here have a name in getPermissionName, so the
                    // popup text always names one.
                    XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                    String permName = getPermissionName(permission);
                    info.content = "您缺少" + permName + "，是否前去设置？";
                    info.positive = "去设置";
                    info.negative = "取消";
                    // The back key dismisses the popup as well as the negative button.
                    info.isCloseOnBack = true;
                    info.popType = 8;
                    // Nothing is opened in settings here; this only starts the popup from the
                    // given activity.
                    IntentUtils.forward2PopupActivity(activity, info);
                }
            }
        } else {
            // A grant is always reported as an event, even through the two-argument overloads,
            // with requestCode as its argument.
            XApp.sendEvent(permissionGrantedEventId, requestCode);
        }
    }

    /**
     * This is a check-only counterpart for coarse location: nothing is requested and no event is
     * sent.
     */
    public static void checkCoarseLocationPermission(final Activity activity, final int requestCode, PhoneUtil.Callback callback) {
        checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, requestCode, callback);
    }

    private static void checkPermission(Activity activity, String permission
            , int requestCode, PhoneUtil.Callback callback) {
        int permissionResult = ContextCompat.checkSelfPermission(activity, permission);

        // The callback runs only when the permission is granted and is dereferenced only then. A
        // denied permission produces no call, so the caller gets no signal either way.
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGet();
        }
    }

    /**
     * Maps the five handled permissions to display names for the settings popup. Any other string,
     * including null (TextUtils.equals accepts it), returns no name.
     */
    public static String getPermissionName(String permission) {
        String name = "";
        if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
            name = "打开相机权限";
        } else if (TextUtils.equals(Manifest.permission.CALL_PHONE, permission)) {
            name = "拨打电话";
        } else if (TextUtils.equals(Manifest.permission.READ_CONTACTS, permission)) {
            name = "读取联系人权限";
        } else if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)) {
            name = "读取外部存储空间权限";
        } else if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {
            name = "获取位置信息权限";
        }
        return name;
    }

    /**
     * Tries the MIUI editor, then the package-installer permission screen, then the app-details
     * page. The || chain stops at the first that reports a launch, and false means none was
     * started.
     */
    public static boolean openPermissionActivity(Context context) {
        return openMiuiPermissionActivity(context)
                || openGooglePermissionActivity(context)
                || openGoogleAppActvitity(context);
    }

    public static boolean openGoogleAppActvitity(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Addresses this app's own details page through a package: URI built from the context's
        // package name.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Returns false without starting anything when hasAbility rejects the intent, letting the
        // caller fall through.
        boolean bhas = IntentUtils.hasAbility(context, intent);
        if (!bhas) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openGooglePermissionActivity(Context context) {
        boolean openSuc = false;
        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        // An explicit component in the Google package installer; the launch is attempted only when
        // hasAbility reports the intent usable.
        intent.setClassName("com.google.android.packageinstaller", "com.android.packageinstaller.permission.ui.ManagePermissionsActivity");
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, XApp.self().getPackageName());
        boolean bhas = IntentUtils.hasAbility(context, intent);
        if (bhas) {
            // startActivity can still throw, for example SecurityException for a non-exported
            // activity. The catch logs it and leaves openSuc false, so openPermissionActivity
            // moves on to the next screen.
            try {
                context.startActivity(intent);
                openSuc = true;
            } catch (Throwable e) {
                e.printStackTrace();
                XLog.d(e.toString());
            }
        }
        return openSuc;
    }

    public static boolean openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", "com.cytavio.x2");

        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        boolean bhas = IntentUtils.hasAbility(context, intent);

        if (!bhas) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static void startCmManagePermissionsActivity(Context context) {
        // No component is set, so the system resolves a handler for the generic action. A missing
        // handler is only logged and the caller is not told.
        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, "com.cytavio.x2");
        intent.putExtra("hideInfoButton", true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XLog.d(" startCmManagePermissionsActivity-No app can handle android.intent.action.MANAGE_APP_PERMISSIONS");
        }
    }


    /**
     * A single-method listener for a permission that is available.
     */
    public interface Callback {
        void onPermissionGet();
    }
}
