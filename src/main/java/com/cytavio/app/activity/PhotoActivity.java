/*
 * Receives the results of camera, crop and gallery requests and turns each one into an app-wide
 * event, carrying the image path on success. PicIntentHelper classifies the request code in a
 * fixed order: plain photo, photo taken for cropping, crop, then pick. Codes that match none of
 * these are ignored. After a photo taken for cropping, the same success event as a plain photo is
 * sent, and the image is handed to PhoneUtil.cropPhoto under a crop code derived from the original
 * request code.
 */
package com.cytavio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.PicIntentHelper;

public class PhotoActivity extends BaseActivity {
    @Override
    protected void onActivityResult(int bizCode, int resultCode, Intent data) {
        if (PicIntentHelper.isTakePhotoRequest(bizCode)) {
            //拍照
            if (resultCode == Activity.RESULT_OK) {
                // data is not read in this branch. The path is looked up from the request code.
                String imgUrl = PicIntentHelper.getCameraImagePathByBizCode(bizCode);
                XApp.sendEvent(10450, imgUrl);
                PicIntentHelper.startCheckImageFileStateTask(imgUrl);
                XLog.d("isTakePhotoRequest" + "bizCode" + bizCode + "---imgUrl:" + imgUrl);
            } else {
                XApp.sendEvent(10451);
            }
        } else if (PicIntentHelper.isTakePhoto4CropRequest(bizCode)) {
            //裁剪过程中的拍照
            int cropBizCode = PicIntentHelper.obtainCropPhotoBizCodeByOld(bizCode);
            if (resultCode == Activity.RESULT_OK) {
                String imgUrl = PicIntentHelper.getCameraImagePathByBizCode(bizCode);
                XApp.sendEvent(10450, imgUrl);
                PhoneUtil.cropPhoto(this, imgUrl, cropBizCode);
                XLog.d("isTakePhoto4CropRequest" + "bizCode" + bizCode + "---imgUrl:" + imgUrl + "---cropBizCode:" + cropBizCode);
            } else {
                XApp.sendEvent(10451);
            }
        } else if (PicIntentHelper.isCropPhotoRequest(bizCode)) {
            //裁剪
            if (resultCode == Activity.RESULT_OK) {
                String imgUrl = PicIntentHelper.getCameraImagePathByBizCode(bizCode);
                XApp.sendEvent(10452, imgUrl);
                // As with a plain photo, a file-state check task is started for the cropped
                // image's path.
                PicIntentHelper.startCheckImageFileStateTask(imgUrl);
                XLog.d("isCropPhotoRequest" + "bizCode" + bizCode + "---imgUrl:" + imgUrl);
            } else {
                XApp.sendEvent(10453);
            }
        } else if (PicIntentHelper.isPickPictureRequest(bizCode)) {
            //选图
            if (resultCode == Activity.RESULT_OK) {
                String imgUrl = null;
                // API level 19 is the split point. The returned content URI is resolved to a path
                // by a different helper on each side of it.
                if (Build.VERSION.SDK_INT >= 19) {
                    // 4.4及以上系统使用这个方法处理图片
                    imgUrl = PicIntentHelper.handleImageOnKitKat(this, data.getData());
                } else {
                    // 4.4以下系统使用这个方法处理图片
                    imgUrl = PicIntentHelper.handleImageBeforeKitKat(this, data.getData());
                }
                // Unlike the photo and crop branches, no file-state check task is started for a
                // picked image.
                XApp.sendEvent(10454, imgUrl);
            } else {
                XApp.sendEvent(10455);
            }
        }
    }
}
