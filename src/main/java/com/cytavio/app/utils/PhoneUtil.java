/*
 * Wraps Android intents and services for calls, SMS, the camera, gallery, cropper, video,
 * clipboard, APK install and permission settings, mostly as static methods that build an Intent
 * and start it on the given Context or Activity. Photo capture and cropping lean on
 * PicIntentHelper: a biz code from it serves as the activity request code and also names the
 * output file, and the returned path lets the caller match the result later. The permission
 * helpers check, request, or forward to a settings popup, calling Callback only when the
 * permission is already granted. openPermissionActivity falls through three settings screens until
 * one starts.
 */
package com.cytavio.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.link.IntentUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 手机通话、短信工具
 */
public final class PhoneUtil {

    /**
     * Request codes come in two ranges, 100 to 103 for media activities and 200 to 205 for
     * permission requests; PicIntentHelper's biz codes start at 1000, so they never overlap these.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 100;

    public static final int REQUEST_CODE_TAKE_PHOTO_FOR_CROP = 101;

    public static final int REQUEST_CODE_CROP_PHOTO = 102;

    public static final int REQUEST_CODE_PICK_PHOTO = 103;

    public static final int REQUEST_CODE_REQUEST_CAMERA_PERMISSION = 200;

    public static final int REQUEST_CODE_REQUEST_CALL_PERMISSION = 201;

    public static final int REQUEST_CODE_REQUEST_READ_CONTACT_PERMISSION = 202;

    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 203;

    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 204;


    public static final int PERMISSION_SMS_SEND_REQUEST_CODE = 205;

    /**
     * Both screen helpers fill a fresh DisplayMetrics from the default display and read one field,
     * so each call queries the window service again.
     */
    public static int getScreenWidth(Context context){

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context){

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        manager.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 通过包名启动应用市场
     *
     * @param context
     * @param appPackage 该参数可用 XApp.self().getPackageName()获取
     */
    public static void goShopWithPackageSearch(Context context, String appPackage) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackage));
        if (intent.resolveActivity(context.getPackageManager()) != null) { //可以接收
            context.startActivity(intent);
        } else { //没有应用市场
            Toast.makeText(context, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 拨号
     *
     * @param context
     * @param tel
     */
    public static void makeCall(Context context, String tel) {
        Intent intent = new Intent();
        // ACTION_CALL dials at once and needs CALL_PHONE. Without it startActivity throws
        // SecurityException, which is only printed here, so pair this with
        // checkAndRequestCallPermission.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + tel));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统拨号器，拨打指定号码
     *
     * @param context
     * @param phoneNumber
     */
    public static void dialPhoneNumber(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, so no permission is needed and the user places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信
     *
     * @param msg       要发送的文本信息
     * @param receivers 接收短信的号码
     */
    public static void sendSMS(String msg, String[] receivers) {
        // A null or empty array returns quietly. Each receiver goes through the single-number
        // overload, so empty entries in the array are skipped there.
        if (null == receivers) {
            return;
        }

        if (receivers.length < 1) {
            return;
        }

        for (int i = 0; i < receivers.length; i++) {
            sendSMS(msg, receivers[i]);
        }
    }

    /**
     * 发送短信
     *
     * @param msg      要发送的文本信息
     * @param receiver 接收短信的号码
     */
    public static void sendSMS(String msg, String receiver) {
        // Null or empty text or number sends nothing and reports nothing.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(receiver)) {
            return;
        }
        SmsManager manager = SmsManager.getDefault();
        // divideMessage splits text too long for one SMS into parts, and sendMultipartTextMessage
        // sends them as one concatenated message.
        ArrayList<String> strs = manager.divideMessage(msg);
        if (null == strs || strs.size() < 1) return;

        // 返回某个字符串(电话号码)出于发送目的的合适格式
        receiver = PhoneNumberUtils.stripSeparators(receiver);

        // The number has just been stripped of separators, e.g. "(010) 123-4567" becomes
        // "0101234567". Null sent and delivery intents mean no report comes back; a missing
        // SEND_SMS or any other error is caught and only printed.
        try {
            manager.sendMultipartTextMessage(receiver, null, strs, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跳转至系统照相
     */
    public static String takePhoto4Crop(Activity activity) {
        XLog.d("takePhoto4Crop...1");
        // A take-photo-for-crop code lets the result be recognised with isTakePhoto4CropRequest,
        // and its id can be reused for the crop through obtainCropPhotoBizCodeByOld.
        return takePhoto(activity, PicIntentHelper.obtainTakePhoto4CropBizCode());
    }

    /**
     * The caller chooses the biz code; this then behaves exactly like takePhoto(activity,
     * bizCode).
     */
    public static String takePhoto4Crop(Activity activity, int bizCode) {
        return takePhoto(activity, bizCode);
    }

    /**
     * 跳转至系统照相
     */
    public static String takePhoto(Activity activity) {
        // Each call takes a fresh take-photo code from the shared counter, so up to 1000 captures
        // get distinct file names before ids repeat.
        return takePhoto(activity, PicIntentHelper.obtainTakePhotoBizCode());
    }

    public static String takePhoto(Activity activity, int bizCode) {
        // createCameraImageFile makes an empty camera_image<id>.jpg on external storage first,
        // e.g. biz code 2042 gives camera_image42.jpg, and the camera then writes into that file.
        Uri imageUri = Uri.fromFile(PicIntentHelper.createCameraImageFile(bizCode));
        XLog.d("takePhoto...bizCode" + bizCode + "imageUri" + imageUri.getPath());
        return takePhoto(activity, imageUri, bizCode);
    }

    /**
     * Starts the camera with the biz code as request code. It returns storeUri's path even when
     * the launch throws, because that exception is caught; the path carries the unique id that
     * getRequestIdByPath recovers.
     */
    public static String takePhoto(Activity activity, Uri storeUri, int bizCode) {
        try {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (storeUri != null) {
                // EXTRA_OUTPUT makes the camera save the full image at this Uri instead of
                // returning a thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, storeUri);
            }
            activity.startActivityForResult(intent, bizCode);
            XLog.d("final....takePhoto...bizCode" + bizCode + "imageUri" + storeUri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeUri.getPath();
    }

    /**
     * 从相册中选择图片
     */
    public static void pickPhoto(Activity activity) {
        // Picking takes no id, so its code is always 1000 and no file is created.
        pickPhoto(activity, PicIntentHelper.obtainPickPictureBizCode());
    }

    public static void pickPhoto(Activity activity, int bizCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, bizCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪照片
     *
     * @param sourcePath 照片存储路径
     */
    public static String cropPhoto(Activity activity, String sourcePath) {
        // A fresh crop biz code gives this crop its own request code.
        return cropPhoto(activity, sourcePath, PicIntentHelper.obtainCropPhotoBizCode());
    }

    public static String cropPhoto(Activity activity, String sourcePath, int bizCode) {
        Uri imageUri = Uri.fromFile(new File(sourcePath));
        return cropPhoto(activity, imageUri, bizCode);
    }

    public static String cropPhoto(Activity activity, Uri storeUri, int bizCode) {
        try {
            // If no installed app answers this crop action, the exception is caught and printed
            // and the path is still returned.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(storeUri, "image/*");
            // scale lets the cropper enlarge or shrink the selection.
            intent.putExtra("scale", true);

            // 裁剪框的比例，1：1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // The output goes to the source Uri itself, so the cropped image overwrites the
            // original file.
            if (storeUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, storeUri);
            }
            activity.startActivityForResult(intent, bizCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeUri.getPath();
    }

    /**
     * 照视频
     */
    public static void takeVideo(Activity activity, Uri storeUri, int requestCode) {
        // Unlike the photo helpers, no exception is caught here, so a missing camera app throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (storeUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, storeUri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 照视频
     *
     * @param requestCode
     * @param videoQuality  视频质量
     * @param videoDuration 视频时长
     * @param videoSpace    视频文件最大空间
     */
    public static void takeVideo(Activity activity, Uri storeUri, int requestCode, int videoQuality, int videoDuration, int videoSpace) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (storeUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, storeUri);
        }
        // In MediaStore, quality 0 is low and 1 is high, the duration limit is in seconds, and the
        // size limit is in bytes.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDuration);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoSpace);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickVideo(Activity activity, int requestCode) {
        // Like takeVideo, launch failures are not caught here.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*"); //视频类型
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从被调用activity的结果中提取文件对象
     */
    public static File getActivyResultMediaFile(Context context, Uri storeUri, Intent intent) {

        // With no result data, as when the camera wrote to EXTRA_OUTPUT, storeUri is used. With a
        // non-null intent only its data counts, even if that data is null.
        Uri uri = null;

        if (null == intent) {
            if (storeUri != null) {
                uri = storeUri;
            }
        } else {
            uri = intent.getData();
        }

        File f = null;

        if (null != uri) {
            // file: Uris already hold the path, so no query is needed.
            if ("file".equals(uri.getScheme())) {
                f = new File(uri.getPath());

                return f;
            }

            String[] proj = {MediaStore.Images.Media.DATA};

            // loadInBackground runs the query on the calling thread and returns the cursor
            // directly; the DATA column gives the file path.
            CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing column, an empty cursor or a null value leaves f null, so callers must
                // handle a null return.
                if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
                    f = new File(cursor.getString(column_index));
                }
            }

        }

        return f;
    }

    /**
     * 复制文字到剪切板
     *
     * @param ctx
     * @param txt
     */
    public static void copyText(Context ctx, String txt) {
        ClipboardManager clipManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label, and the toast confirms the copy to the user.
        ClipData cd = ClipData.newPlainText(null, txt);
        clipManager.setPrimaryClip(cd);
        Toast.makeText(ctx, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * 安装APk
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file: Uri with the package-archive MIME type hands the APK to the system installer.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void checkAndRequestReadExternalStoragePermission(Activity activity, int requestCode, Callback callback) {

        // Below JELLY_BEAN nothing is checked or requested, and the callback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkAndRequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode, callback);
        }

    }

    /**
     * Each of these public wrappers only fixes the permission string; the shared flow is in the
     * private checkAndRequestPermission below.
     */
    public static void checkAndRequestReadContactPermission(Activity activity, int requestCode, Callback callback) {
        checkAndRequestPermission(activity, Manifest.permission.READ_CONTACTS, requestCode, callback);
    }


    public static void checkAndRequestCallPermission(Activity activity, int requestCode, Callback callback) {
        checkAndRequestPermission(activity, Manifest.permission.CALL_PHONE, requestCode, callback);
    }

    public static void checkAndRequestSmsPermission(Activity activity, int requestCode, Callback callback) {
        checkAndRequestPermission(activity, Manifest.permission.SEND_SMS, requestCode, callback);
    }

    public static void checkAndRequestCameraPermission(Activity activity, int requestCode, Callback callback) {
        checkAndRequestPermission(activity, Manifest.permission.CAMERA, requestCode, callback);
    }

    public static void checkAndRequestCoarseLocationPermission(Activity activity, int requestCode, Callback callback) {
        checkAndRequestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, requestCode, callback);
    }

    /**
     * Denied and never asked on this install, or a rationale is due: asks the system. Denied with
     * no rationale after an earlier ask ("don't ask again"): shows the app's go-to-settings popup
     * instead of asking. The callback fires only when already granted; after a request the caller
     * must handle the permission result itself.
     */
    private static void checkAndRequestPermission(Activity activity, String permission, int requestCode, Callback callback) {

        int checkResult = ContextCompat.checkSelfPermission(activity, permission);
        if (checkResult != PackageManager.PERMISSION_GRANTED) { //未得到授权
            // shouldAskSystem records the first ask as a side effect, so calling it is what moves
            // the next denial without rationale onto the popup path.
            if (shouldAskSystem(activity, permission)) {
                // The outcome arrives in the activity's onRequestPermissionsResult under
                // requestCode.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            } else {
                XinDialog.DialogInfo dialogInfo = new XinDialog.DialogInfo();
                // An unlisted permission yields an empty name, which gives the text 您缺少，是否前去设置？
                String permissionName = getPermissionName(permission);
                dialogInfo.content = "您缺少" + permissionName + "，是否前去设置？";
                dialogInfo.positive = "去设置";
                dialogInfo.negative = "取消";
                dialogInfo.isCloseOnBack = true;
                dialogInfo.popType = 8;
                //跳转至弹窗activity弹窗
                IntentUtils.forward2PopupActivity(activity, dialogInfo);
            }
        } else {
            // Permission has already been granted
            callback.onPermissionGet();
        }
    }


    /**
     * True when a rationale is due or the permission has never been asked for on this install; the
     * ask is remembered in Settings, as the system tells a first ask and "don't ask again" apart
     * by neither.
     */
    static boolean shouldAskSystem(Activity activity, String permission) {
        // There is one flag per permission, e.g. permission_asked_android.permission.CAMERA.
        // Settings here is the app's own store, not the android.provider.Settings imported above.
        String key = "permission_asked_" + permission;
        if (!com.cytavio.app.Settings.get().getBoolean(key, false)) {
            // The flag is set before the request is made, so the next denial without rationale
            // goes to the popup.
            com.cytavio.app.Settings.get().set(key, true);
            return true;
        }
        // After the first ask, this is true while the user has denied without choosing "don't ask
        // again".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Like the private overload, but the caller supplies the popup content, and with no rationale
     * due the popup is shown even before a first ask: its callers carry the flow on from the
     * popup's buttons, not from a permission result.
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode,
                                                 XinDialog.DialogInfo dialogInfo, Callback callback) {

        int checkResult = ContextCompat.checkSelfPermission(activity, permission);
        if (checkResult != PackageManager.PERMISSION_GRANTED) { //未得到授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            } else {
                // dialogInfo is forwarded unchanged, so its content and buttons must already be
                // filled in.
                IntentUtils.forward2PopupActivity(activity, dialogInfo);
            }
        } else {
            callback.onPermissionGet();
        }
    }


    public static void checkCoarseLocationPermission(Activity activity, int requestCode, Callback callback) {
        checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, requestCode, callback);
    }

    /**
     * Checks only: a denied permission is neither requested nor reported, so the callback simply
     * never fires.
     */
    private static void checkPermission(Activity activity, String permission, int requestCode, Callback callback) {

        int checkResult = ContextCompat.checkSelfPermission(activity, permission);
        if (checkResult == PackageManager.PERMISSION_GRANTED) {  //得到授权
            callback.onPermissionGet();
        }
    }

    /**
     * Its single method is called only on the already-granted path of the check methods here.
     */
    public interface Callback {
        void onPermissionGet();
    }

    public static String getPermissionName(String permission) {
        // Labels cover the six permissions requested by this class; any other permission, or null,
        // gets an empty string.
        String permissionName = "";
        if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
            permissionName = "打开相机权限";
        } else if (TextUtils.equals(Manifest.permission.CALL_PHONE, permission)) {
            permissionName = "拨打电话";
        } else if (TextUtils.equals(Manifest.permission.READ_CONTACTS, permission)) {
            permissionName = "读取联系人权限";
        } else if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)) {
            permissionName = "读取外部存储空间权限";
        } else if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {
            permissionName = "获取位置信息权限";
        } else if (TextUtils.equals(Manifest.permission.SEND_SMS, permission)) {
            permissionName = "发送短信权限";
        }

        return permissionName;
    }


    /**
     * 调用系统权限设置界面
     *
     * @param context 上下文
     * @return
     */
    public static boolean openPermissionActivity(Context context) {
        // || stops at the first helper that starts an activity. The order is a security-center
        // permission editor, then the package installer's permission screen, then the app-details
        // page; false means none could be started.
        return openMiuiPermissionActivity(context) || openGooglePermissionActivity(context) || openGoogleAppActvitity(context);
    }

    public static boolean openGoogleAppActvitity(Context context) {
        boolean started = false;

        Intent intent = new Intent();
        // The package: Uri built from this app's package name opens its details page in system
        // settings.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        //防止跳转失败后崩溃
        boolean bhas = IntentUtils.hasAbility(context, intent);
        if (bhas) {
            context.startActivity(intent);
            started = true;
        }

        return started;
    }

    public static boolean openGooglePermissionActivity(Context context) {
        boolean started = false;

        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        intent.setClassName("com.google.android.packageinstaller",
                "com.android.packageinstaller.permission.ui.ManagePermissionsActivity");
        // Only this explicit component is targeted, so the screen opens only where that installer
        // package is present and accepts the launch; any Throwable keeps started false.
        intent.putExtra("android.intent.extra.PACKAGE_NAME", XApp.self().getPackageName());

        //防止跳转失败后崩溃
        boolean bhas = IntentUtils.hasAbility(context, intent);
        if (bhas) {
            try {
                context.startActivity(intent);
                started = true;
            } catch (Throwable e) {
                // 某些情况 跳转失败
                e.printStackTrace();
                XLog.d(e.toString());
            }
        }

        return started;
    }

    public static boolean openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", XApp.self().getPackageName());

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        //防止跳转失败后崩溃
        boolean bhas = IntentUtils.hasAbility(context, intent);
        boolean started = false;

        if (bhas) {
            context.startActivity(intent);
            started = true;
        }

        return started;
    }

    private static void startCmManagePermissionsActivity(Context context) {
        // No component is set, so whichever app handles this action receives it. Only
        // ActivityNotFoundException is caught; other failures propagate.
        final Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        intent.putExtra("android.intent.extra.PACKAGE_NAME", XApp.self().getPackageName());
        intent.putExtra("hideInfoButton", true);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XLog.d(" startCmManagePermissionsActivity-" + "No app can handle "  + "android.intent.action.MANAGE_APP_PERMISSIONS");
        }
    }
}
