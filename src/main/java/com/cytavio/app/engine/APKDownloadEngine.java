/*
 * Starts file downloads through the shared request queue and turns the download listener callbacks
 * into app events. downloadFile runs the network and storage checks, creates a response keyed by
 * the request id, and only then queues the request with this engine as its listener. Each callback
 * finds that response by its what argument, fills in fields and posts it through XApp.sendEvent.
 * Start and progress leave the entry in the map; finish, error and cancel remove it, which ends
 * that download's entry.
 */
package com.cytavio.app.engine;

import com.cytavio.app.XApp;
import com.cytavio.app.constant.ErrorCode;
import com.cytavio.app.net.NetworkUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XDownloadRequest;
import com.cytavio.data.XDownloadResponse;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APKDownloadEngine extends XEngine implements DownloadListener {
    /**
     * One response object per download, keyed by its request id (the callbacks' what), so the
     * events of two downloads never share fields.
     */
    private final Map<Integer, XDownloadResponse> responses = new ConcurrentHashMap<>();

    /**
     * Delegates to the inherited class-based getInstance, so callers share one engine and one
     * response map.
     */
    public static APKDownloadEngine getInstance() {
        return getInstance(APKDownloadEngine.class);
    }

    /**
     * 下载APk
     *
     * @param request      请求
     */

    public void downloadFile(XDownloadRequest request) {
        // Defaults to showing a toast when a check fails.
        downloadFile(request, true);
    }

    public void downloadFile(XDownloadRequest request, boolean isNeedToast) {
        // The && stops early, so the storage check runs only after the network check passes. If
        // either check fails, nothing is queued and no event follows.
        if (checkNetWorkState(isNeedToast) && checkSDCardState(isNeedToast)) {
            XDownloadResponse response = new XDownloadResponse();
            response.responseID = request.requestID;
            // The entry must be in the map before the request is queued, because the callbacks
            // look it up by what and expect it to equal this requestID.
            responses.put(request.requestID, response);
            sendRequest(request);
        }
    }

    /**
     * 发送请求
     *
     * @param request 下载请求
     */
    private void sendRequest(XDownloadRequest request) {
        // This engine is the listener, so every callback of the download arrives in the methods
        // below.
        CallServer.getRequestInstance().addDownloadRequest(request, this);
    }

    /**
     * 检查SDCARD状态，目前总是通过
     *
     * @param isNeedToast 是否需要toast
     */
    private boolean checkSDCardState(boolean isNeedToast) {
        return true;
    }

    /**
     * 检查网络状态，仅在wifi下通过
     *
     * @param isNeedToast 是否需要toast网络状态变化
     */
    private boolean checkNetWorkState(boolean isNeedToast) {
        // Passes only when the network is active and is Wi-Fi. For example, an active mobile
        // connection reaches the second branch, shows its toast if asked, and returns false.
        boolean isSuccess = false;
        if (!NetworkUtil.isNetworkActiveRightNow()) {
            if (isNeedToast)
                ToastUtil.toastMsg("当前网络不可用，请连接网络后重试！");
        } else if (!NetworkUtil.isWifi()) {
            if (isNeedToast)
                ToastUtil.toastMsg("当前不是wifi网络状态，建议在wifi下更新");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Removed because an error ends the download. Error and cancel both post 10245, and
        // listeners tell them apart by code.
        XDownloadResponse response = responses.remove(what);
        response.code = ErrorCode.ERROR_DOWNLOAD;
        // 错误
        XApp.sendEvent(10245, response);

    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        // Read with get, not remove, so progress and the final callback still find the entry.
        XDownloadResponse response = responses.get(what);
        response.totalCount = allCount;
        // 开始
        XApp.sendEvent(10242, response);
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
        XDownloadResponse response = responses.get(what);
        response.downCount = fileCount;
        // The same response object is posted on every progress step with updated fields, so a
        // listener that keeps it sees later values.
        response.progress = progress;
        // 进度
        XApp.sendEvent(10243, response);
    }

    @Override
    public void onFinish(int what, String filePath) {
        // Removed on finish, so the map holds only downloads that are still running.
        XDownloadResponse response = responses.remove(what);
        response.filePath = filePath;
        // 成功
        XApp.sendEvent(10244, response);
    }

    @Override
    public void onCancel(int what) {
        XDownloadResponse response = responses.remove(what);
        response.code = ErrorCode.CANCEL_DOWNLOAD;
        // 取消
        XApp.sendEvent(10245, response);
    }
}
