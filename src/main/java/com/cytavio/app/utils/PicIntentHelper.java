/*
 * Turns picker and camera results into file paths and manages biz codes, which are ints made of a
 * request type times 1000 plus a unique id, e.g. 2042 is take-photo with id 42. Take-photo, crop
 * and take-photo-for-crop codes share one synchronized counter, mUniqueId, which wraps from 999
 * back to 0. The id also names camera_image<id>.jpg on external storage, so a code, its file and a
 * returned path can each be mapped to the others. startCheckImageFileStateTask then polls that
 * file and sends an app event once the camera has written to it.
 */
package com.cytavio.app.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;

import java.io.File;
import java.io.IOException;

/**
 * 调用系统照相机以及相册，将所有与照片选取或照相逻辑集中在此处进行
 */

public class PicIntentHelper {
    /**
     * The camera file name is prefix + id + suffix, and getRequestIdByPath parses paths using
     * both.
     */
    public static final String sImageNamePrefix = "camera_image";
    public static final String sImageNameSuffix = ".jpg";

    /**
     * Each request type owns a block of this width: type = code / 1000, and id = code minus type *
     * 1000.
     */
    public static final int BIZ_CODE_MAX_SCOPE = 1000;

    public static final int BIZ_CODE_TYPE_PICK_PICTURE = 1;
    public static final int BIZ_CODE_TYPE_TAKE_PHOTO = 2;
    public static final int BIZ_CODE_TYPE_CROP_PHOTO = 3;
    public static final int BIZ_CODE_TYPE_TAKE_PHOTO_FOR_CROP = 4;

    /**
     * Shared by the three counting obtain methods; it is volatile and written only inside
     * synchronized methods.
     */
    protected static volatile int mUniqueId = 0;

    /**
     * Passes the Uri straight to getImagePath with no selection.
     */
    public static String handleImageBeforeKitKat(Context ctx, Uri uri) {
        return getImagePath(ctx, uri, null);
    }

    /**
     * 安卓4.4后版本处理
     *
     * @param ctx
     * @param uri
     * @return
     */
    @TargetApi(19)
    public static String handleImageOnKitKat(Context ctx, Uri uri) {
        String imagePath = null;
        // For document Uris the row id comes from the document id, e.g. media document image:35
        // gives selection _id=35 against the external images table.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(ctx, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are parsed as numbers; a non-numeric id leaves the path null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(ctx, contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(ctx, uri, null);
        } else {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }

        // Other document authorities leave imagePath null, which is then logged and returned.
        XLog.d(imagePath);
        return imagePath;
    }

    /**
     * 通过uri和selection来获取真实的图片路径
     *
     * @param ctx
     * @param uri
     * @param selection
     * @return
     */
    public static String getImagePath(Context ctx, Uri uri, String selection) {
        // Reads the DATA column of the first row; no row, a missing column or any query error
        // gives null.
        String path = null;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Rebuilds the path from the code alone without touching the file, e.g. 4042 gives
     * …/camera_image42.jpg, the same file the take-photo-for-crop step wrote.
     */
    public static String getCameraImagePathByBizCode(int bizCode) {
        int uniqueId = getUniqueIdByBizCode(bizCode);
        File file = getCameraImageFile(uniqueId);
        return Uri.fromFile(file).getPath();
    }

    public static File createCameraImageFile(int bizCode) {
        int uniqueId = getUniqueIdByBizCode(bizCode);
        // 保存相机拍取的图片到sd卡根目录下
        File fileOutput = getCameraImageFile(uniqueId);
        try {
            // The file is recreated empty so that a leftover image from an earlier request with
            // the same id is gone. This is also why startCheckImageFileStateTask waits for a
            // non-zero length.
            if (fileOutput.exists()) {
                fileOutput.delete();
            }
            fileOutput.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileOutput;
    }

    public static File getCameraImageFile(int uniqueId) {
        return new File(Environment.getExternalStorageDirectory(), getImageNameWithUniqueId(uniqueId));
    }

    private static String getImageNameWithUniqueId(int uniqueId) {
        return sImageNamePrefix + uniqueId + sImageNameSuffix;
    }

    /**
     * 从图片路径中解析照相或照片请求的唯一编号
     *
     * @return 解析失败时返回-1
     */
    public static int getRequestIdByPath(String imgPath) {
        // The id sits between prefix and suffix, e.g. …/camera_image42.jpg gives 42. Without the
        // prefix, substring gets -1 and throws, so -1 comes back after a toast.
        int uniqueId = -1;
        String subStr = "";
        try {
            int start = imgPath.indexOf(sImageNamePrefix);
            subStr = imgPath.substring(start < 0 ? start : start + sImageNamePrefix.length(), imgPath.indexOf(sImageNameSuffix));
            uniqueId = Integer.parseInt(subStr);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastMsg("subStr:" + subStr + "----------------requestCode:" + uniqueId);
        }
        return uniqueId;
    }

    /**
     * 开启检查相机拍照图片写入完毕线程
     */
    public static void startCheckImageFileStateTask(String imgPath) {
        TemporaryThreadManager.get().start(new Runnable() {
            @Override
            public void run() {
                boolean isImageWriteComplete = false;
                // Up to 15 checks, one second apart; if the file stays empty the loop ends and no
                // event is sent.
                int maxCheckTime = 15;
                int checkTimes = 0;
                while (!isImageWriteComplete && checkTimes < maxCheckTime) {
                    long fileLength = new File(imgPath).length();
                    XLog.d(imgPath + "----------sCameraImage.length()" + fileLength);
                    if (fileLength > 0) {
                        isImageWriteComplete = true;
                    } else {
                        isImageWriteComplete = false;

                    }
                    checkTimes ++;

                    if (isImageWriteComplete) {
                        // Sent once, with the path, as soon as the length is non-zero; the loop
                        // then exits.
                        XApp.sendEvent(10456, imgPath);
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static boolean isPickPictureRequest(int bizCode) {
        // Integer division selects the type, e.g. codes 1000 to 1999 are pick requests.
        return BIZ_CODE_TYPE_PICK_PICTURE == bizCode / PicIntentHelper.BIZ_CODE_MAX_SCOPE;
    }

    public static boolean isTakePhotoRequest(int bizCode) {
        return BIZ_CODE_TYPE_TAKE_PHOTO == bizCode / PicIntentHelper.BIZ_CODE_MAX_SCOPE;
    }

    public static boolean isCropPhotoRequest(int bizCode) {
        return BIZ_CODE_TYPE_CROP_PHOTO == bizCode / PicIntentHelper.BIZ_CODE_MAX_SCOPE;
    }

    public static boolean isTakePhoto4CropRequest(int bizCode) {
        return BIZ_CODE_TYPE_TAKE_PHOTO_FOR_CROP == bizCode / PicIntentHelper.BIZ_CODE_MAX_SCOPE;
    }

    synchronized public static int obtainPickPictureBizCode() {
        return BIZ_CODE_TYPE_PICK_PICTURE * PicIntentHelper.BIZ_CODE_MAX_SCOPE;
    }

    synchronized public static int obtainTakePhotoBizCode() {
        mUniqueId++;
        // Incrementing before the check makes ids run 1 to 999, then 0 after a wrap; e.g. from 999
        // the next code is 2000.
        if (mUniqueId >= BIZ_CODE_MAX_SCOPE) {
            mUniqueId = 0;
        }
        return BIZ_CODE_TYPE_TAKE_PHOTO * PicIntentHelper.BIZ_CODE_MAX_SCOPE + mUniqueId;
    }

    synchronized public static int obtainCropPhotoBizCode() {
        mUniqueId++;
        if (mUniqueId >= BIZ_CODE_MAX_SCOPE) {
            mUniqueId = 0;
        }
        return BIZ_CODE_TYPE_CROP_PHOTO * PicIntentHelper.BIZ_CODE_MAX_SCOPE + mUniqueId;
    }

    /**
     * Keeps the id and swaps the type, e.g. 4042 becomes 3042, so the crop targets the same
     * camera_image42.jpg.
     */
    synchronized public static int obtainCropPhotoBizCodeByOld(int bizCode) {
        int uniqueId = getUniqueIdByBizCode(bizCode);
        bizCode = BIZ_CODE_TYPE_CROP_PHOTO * PicIntentHelper.BIZ_CODE_MAX_SCOPE + uniqueId;
        return bizCode;
    }

    synchronized public static int obtainTakePhoto4CropBizCode() {
        mUniqueId++;
        if (mUniqueId >= BIZ_CODE_MAX_SCOPE) {
            mUniqueId = 0;
        }
        return BIZ_CODE_TYPE_TAKE_PHOTO_FOR_CROP * PicIntentHelper.BIZ_CODE_MAX_SCOPE + mUniqueId;
    }

    /**
     * A code outside the four type blocks, such as a negative code or 5000 and up, gives id 0.
     */
    public static int getUniqueIdByBizCode(int bizCode) {
        int uniqueId = 0;
        if (isPickPictureRequest(bizCode)) {
            uniqueId = bizCode - BIZ_CODE_TYPE_PICK_PICTURE * PicIntentHelper.BIZ_CODE_MAX_SCOPE;
        } else if (isTakePhotoRequest(bizCode)) {
            uniqueId = bizCode - BIZ_CODE_TYPE_TAKE_PHOTO * PicIntentHelper.BIZ_CODE_MAX_SCOPE;
        } else if (isCropPhotoRequest(bizCode)) {
            uniqueId = bizCode - BIZ_CODE_TYPE_CROP_PHOTO * PicIntentHelper.BIZ_CODE_MAX_SCOPE;
        } else if (isTakePhoto4CropRequest(bizCode)) {
            uniqueId = bizCode - BIZ_CODE_TYPE_TAKE_PHOTO_FOR_CROP * PicIntentHelper.BIZ_CODE_MAX_SCOPE;
        }
        return uniqueId;
    }
}
