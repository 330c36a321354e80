/*
 * Runs the hand-photo step as a chain of events. A click checks camera permission, and the camera
 * writes to a fixed file. A delayed FileEngine upload returns a request number, which must match
 * the 10240 success event before uploadHandPhoto runs. Failure event 10241 with code 120 retries
 * the upload, while other failures and 10225 hide the loading view, delete the file and show a
 * toast. All five listeners live from onCreate to onDestroy, and 10290 just closes the screen.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.LoadingHintView;
import com.cytavio.app.engine.FileEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;
import com.cytavio.x2.R;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera into the app's own storage, uploads it, then sends the returned
 * value through uploadHandPhoto. Success (10224) opens PayPwdSetActivity.
 */
public class UploadHandlePhotoActivity extends BaseActivity implements UIEventListener {
    private View mViewTakePhoto;
    private LoadingHintView mLoadingView;

    private Uri imageUri;
    private File outputImage;

    /**
     * Timeout retries so far; set back to 0 on upload success, on 10224 and on every final
     * failure.
     */
    private int mUploadRetryTimes = 0;

    /**
     * Request number from FileEngine.uploadFile; 10240 responses with another reqNo are not
     * forwarded.
     */
    private int resNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_with_id_card_layout);
        XApp.self().getEventController().addUIEventListener(10240, this);
        XApp.self().getEventController().addUIEventListener(10241, this);
        XApp.self().getEventController().addUIEventListener(10224, this);
        XApp.self().getEventController().addUIEventListener(10225, this);
        XApp.self().getEventController().addUIEventListener(10290, this);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10240, this);
        XApp.self().getEventController().removeUIEventListener(10241, this);
        XApp.self().getEventController().removeUIEventListener(10224, this);
        XApp.self().getEventController().removeUIEventListener(10225, this);
        XApp.self().getEventController().removeUIEventListener(10290, this);
    }

    @Override
    public long getActivityPageId() {
        // Page id reported to statistics for this screen.
        return STConst.ST_PAGE_UPLOAD_HANDLE_PHOTO;
    }

    private void initView() {
        mViewTakePhoto = findViewById(R.id.take_photo);
        mLoadingView = (LoadingHintView) findViewById(R.id.loading_view);
    }

    private void initListener() {
        mViewTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onAction(STConst.ST_ACTION_UPLOAD_HANDLE_PHOTO_TAKE_PHOTO_CLICK);
                // doTakePhoto is reached either through this callback or from
                // onRequestPermissionsResult when this request code comes back granted.
                PhoneUtil.checkAndRequestCameraPermission(UploadHandlePhotoActivity.this, PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION, new PhoneUtil.Callback() {
                    @Override
                    public void onPermissionGet() {
                        doTakePhoto();
                    }
                });
            }
        });
    }

    private void doTakePhoto() {
        // A fixed file name in the app's own folder, so each new photo replaces the last one.
        outputImage = new File(FileUtil.getCommonRootDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                // Deleted and recreated empty before the camera writes to it; an IOException is
                // only printed, and the URI is still built.
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file-scheme URI to the output file, handed to the camera request.
        imageUri = Uri.fromFile(outputImage);

        try {
            // Any exception while opening the camera is only printed, and no toast is shown.
            PhoneUtil.takePhoto(UploadHandlePhotoActivity.this, imageUri, PhoneUtil.REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage() {
        // The upload starts one second later on the loading view's thread; resNo is updated only
        // when the runnable runs.
        mLoadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resNo = FileEngine.getInstance().uploadFile(outputImage);
            }
        }, 1000);
    }

    private void doUploadFail() {
        StatisticManager.stateExposure(STConst.ST_STATE_UPLOAD_HANDLE_PHOTO_UPLOAD_FAIL);
        mLoadingView.hideView();
        deleteCacheImage();
        // Reset so that the next photo gets the full set of retries.
        mUploadRetryTimes = 0;
        ToastUtil.toastMsg("抱歉，上传失败，请重新上传");
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10224:
                mLoadingView.hideView();
                mUploadRetryTimes = 0;
                deleteCacheImage();
                Intent intent = new Intent(this, PayPwdSetActivity.class);
                startActivity(intent);
                finish();
                break;
            case 10225:
                doUploadFail();
                break;
            case 10240: {
                // The file is deleted and retries reset even when reqNo does not match; the
                // loading view stays up until 10224, 10225 or a final failure.
                deleteCacheImage();
                mUploadRetryTimes = 0;
                XResponse response = (XResponse) msg.obj;
                if (response != null && response.reqNo == resNo && !TextUtils.isEmpty(response.str_ret)) {
                    XLog.d(response.str_ret);
                    UserEngine.getInstance().uploadHandPhoto(response.str_ret);
                }
                break;
            }
            case 10290: {
                finish();
                break;
            }
            case 10241:
                if (msg.obj instanceof XResponse) {
                    XResponse res = (XResponse) msg.obj;
                    switch (res.code) {
                        // timeout: retry the upload
                        case 120: {
                            // Checked before increment, so counts 0 to 10 retry; with count 11 the
                            // next timeout fails, which allows up to 11 retries after the first
                            // upload.
                            if (mUploadRetryTimes <= 10) {
                                uploadImage();
                                mUploadRetryTimes++;
                            } else {
                                doUploadFail();
                            }
                            break;
                        }
                        default: {
                            doUploadFail();
                            break;
                        }
                    }
                } else {
                    // A payload that is not an XResponse is treated as a final failure.
                    doUploadFail();
                }
                break;
        }
    }

    private void deleteCacheImage() {
        // Expects doTakePhoto to have run, since outputImage is only assigned there.
        if (outputImage.exists()) {
            outputImage.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result shows the permission toast whatever the request code was.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION: {
                    doTakePhoto();
                    break;
                }
            }
        } else {
            ToastUtil.toastMsg(getResources().getString(R.string.request_permission_define));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera leaves the loading view hidden, starts no upload, and keeps the empty
        // file until a later delete.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhoneUtil.REQUEST_CODE_TAKE_PHOTO:
                    StatisticManager.stateExposure(STConst.ST_STATE_UPLOAD_HANDLE_PHOTO_TAKE_PHOTO_COMPLETE);
                    // The loading view stays up until 10224, 10225 or a final failure hides it.
                    mLoadingView.showView();
                    uploadImage();
                    break;
            }
        }
    }
}
