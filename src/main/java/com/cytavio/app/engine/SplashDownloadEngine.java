/*
 * Downloads the splash image and records which URL it came from. downloadFile queues the download
 * only while the network is active, and remembers the request ID and the URL. onFinish then stores
 * the MD5 of that URL under KEY_SPLASH_PIC_NAME, and getBitmap decodes the image from
 * SplashDownloadRequest.SPLASH_PATH. The start, progress and cancel callbacks do nothing.
 */
package com.cytavio.app.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cytavio.app.Settings;
import com.cytavio.app.XLog;
import com.cytavio.app.net.NetworkUtil;
import com.cytavio.app.utils.ImageUtils;
import com.cytavio.app.utils.MD5;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XDownloadRequest;
import com.cytavio.data.XDownloadResponse;
import com.cytavio.data.struct.SplashDownloadRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

public class SplashDownloadEngine extends XEngine implements DownloadListener {

    private XDownloadResponse response = new XDownloadResponse();

    /**
     * URL of the most recent downloadFile call; onFinish hashes whatever value it holds when the
     * download ends.
     */
    private String loading_url = null;

    public static final String KEY_SPLASH_PIC_NAME = "splash_pic_name";

    public static SplashDownloadEngine getInstance() {
        return XEngine.getInstance(SplashDownloadEngine.class);
    }

    public void downloadFile(XDownloadRequest request) {
        // With no active network the request is dropped, with no retry and no callback.
        if (checkNetWorkState()) {
            response.responseID = request.requestID;
            loading_url = request.downloadUrl;
            sendRequest(request);
        }
    }

    private void sendRequest(XDownloadRequest request) {
        CallServer.getRequestInstance().addDownloadRequest(request, this);
    }

    private boolean checkNetWorkState() {
        return NetworkUtil.isNetworkActiveRightNow();
    }

    public Bitmap getBitmap() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // A sample size of 1 decodes the image at full resolution.
        opts.inSampleSize = 1;

        return ImageUtils.tryDecodeBitmap(SplashDownloadRequest.SPLASH_PATH, opts, 0);

    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        exception.printStackTrace();
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {

    }

    @Override
    public void onFinish(int what, String filePath) {
        // The name is recorded only when both the saved path and the URL are non-empty;
        // onDownloadError and onCancel leave the previous value in place.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(loading_url)) {
            Settings.get().set(KEY_SPLASH_PIC_NAME, MD5.toMD5(loading_url));
            XLog.d("SplashDownloadEngine download success --> filepath:" + filePath);
        }

    }

    @Override
    public void onCancel(int what) {

    }
}
