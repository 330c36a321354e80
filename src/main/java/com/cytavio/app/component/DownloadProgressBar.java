/*
 * Layout built in code that, for the version-update type, starts an APK download from a
 * SelfUpdateInfo during construction and then follows that download's events. While attached, it
 * listens on the app event controller. handleUIEvent matches each response to its own request by
 * ID. It updates the bar and the percentage text on progress, installs the file on completion, and
 * shows a message on cancel or failure, finishing the hosting Activity in both final cases.
 */
package com.cytavio.app.component;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.constant.ErrorCode;
import com.cytavio.app.engine.APKDownloadEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XDownloadResponse;
import com.cytavio.data.XRequest;
import com.cytavio.data.struct.APKDownloadRequest;
import com.cytavio.data.struct.SelfUpdateInfo;
import com.cytavio.x2.R;

import java.io.File;
import java.io.Serializable;

public class DownloadProgressBar extends RelativeLayout implements UIEventListener {

    /** 展示标题 */
    private TextView title;
    /** 进度条 */
    private ProgressBar progress_bar;
    /** 进度文字 */
    private TextView progress;
    private XRequest request;

    /** 显示布局 */
    private RelativeLayout root;
    /** 进度显示类型 */
    private int mProgressType = 0;
    public static final int PROGRESS_VERSION_UPDATE = 1;


    public DownloadProgressBar(Context context, int progressType, Serializable data) {
        super(context);

        initView();
        initData(progressType, data);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are added here and removed in onDetachedFromWindow for the same four codes, so
        // events reach this view only while it is attached.
        XApp.self().getEventController().addUIEventListener(10242, this);
        XApp.self().getEventController().addUIEventListener(10243, this);
        XApp.self().getEventController().addUIEventListener(10244, this);
        XApp.self().getEventController().addUIEventListener(10245, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XApp.self().getEventController().removeUIEventListener(10242, this);
        XApp.self().getEventController().removeUIEventListener(10243, this);
        XApp.self().getEventController().removeUIEventListener(10244, this);
        XApp.self().getEventController().removeUIEventListener(10245, this);

    }

    private void initView() {
        root = (RelativeLayout) View.inflate(getContext(), R.layout.progress_bar_layout, this);

        title = (TextView) root.findViewById(R.id.tv_title);
        progress_bar = (ProgressBar) root.findViewById(R.id.progress_bar);
        progress = (TextView) root.findViewById(R.id.progress);
    }


    private void initData(int progressType, Serializable data) {

        mProgressType = progressType;

        if (mProgressType == PROGRESS_VERSION_UPDATE) {
            onVersionUpdateType(data);

        }
    }

    private void onVersionUpdateType(Serializable data) {
        // For this type, data must be a SelfUpdateInfo; any other payload fails this cast with a
        // ClassCastException.
        SelfUpdateInfo selfUpdateInfo = (SelfUpdateInfo)data;
        request = new APKDownloadRequest(selfUpdateInfo.download_url,selfUpdateInfo.versionName);

        // The download starts here, during construction, before the view is attached and
        // registered for events.
        APKDownloadEngine.getInstance().downloadFile((APKDownloadRequest)request);

    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {


            // 下载进度
            case 10243:
                XDownloadResponse res = (XDownloadResponse) msg.obj;
                // Each case compares responseID with this view's requestID and ignores responses
                // for any other request.
                if (res.responseID == request.requestID) {
                    progress_bar.setProgress(res.progress);
                    // The bar and the label share the same value; a progress of 42 shows as "42%".
                    progress.setText(res.progress + "%");
                }

                break;

            // 下载完成
            case 10244:
                res = (XDownloadResponse) msg.obj;
                if (res.responseID == request.requestID) {

                    try {
                        // Waits 1.5 seconds before handing the file to PhoneUtil.installApk and
                        // finishing the Activity.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    File file = new File(res.filePath);
                    if (file != null) {
                        PhoneUtil.installApk(getContext(), file);
                    }
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }

                }
                break;


            // 下载取消或失败
            case 10245:
                res = (XDownloadResponse) msg.obj;
                if (res.responseID == request.requestID) {

                    // Only these two codes show a toast; any other code still finishes the
                    // Activity without a message.
                    if (res.code == ErrorCode.CANCEL_DOWNLOAD) {
                        ToastUtil.toastMsg(getResources().getString(R.string.download_cancel));
                    } else if (res.code == ErrorCode.ERROR_DOWNLOAD) {
                        ToastUtil.toastMsg(getResources().getString(R.string.download_fail));
                    }

                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
                break;

            default:
                break;
        }
    }

}
