/*
 * Central singleton for network calls built on NoHttp. It owns one queue for string and upload
 * requests and one for downloads. Each builder method fills a request with the shared timeouts,
 * cache mode and headers, adds the socket factory from SSLContextUtil where a context is
 * available, and then enqueues it. In the builders, the int used as the queue key is also set as
 * the cancel sign, so the same number later cancels it through cancelByID or cancelDownloadByID.
 * String responses go to HttpResponseListener, which wraps the caller's XListener; downloads go
 * straight to the caller's DownloadListener.
 */
package com.cytavio.app.xprotocol;

import android.text.TextUtils;

import com.cytavio.app.AppConst;
import com.cytavio.app.Global;
import com.cytavio.app.XLog;
import com.cytavio.app.cache.CacheManager;
import com.cytavio.app.worker.BaseBinary;
import com.cytavio.data.XDownloadRequest;
import com.cytavio.data.XRequest;
import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.cache.CacheMode;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CallServer {
    /**
     * Both values are in milliseconds, so connects and reads give up after 10 seconds unless a
     * method overrides them.
     */
    public static final int READ_TIMEOUT = 10000;
    public static final int CONNECT_TIMEOUT = 10000;
    /**
     * 请求队列。
     */
    private RequestQueue requestQueue;

    /**
     * 下载请求队列。
     */
    private DownloadQueue downloadQueue;

    /**
     * 初始化请求队列。
     */
    private CallServer() {
        // Each queue is created with 5, the number of requests it runs at the same time; further
        // calls wait their turn in the queue.
        requestQueue = NoHttp.newRequestQueue(5);
        downloadQueue = NoHttp.newDownloadQueue(5);
    }

    /**
     * Created lazily in getRequestInstance and shared by every caller, so cancelAll, stopAll and
     * their download counterparts affect requests from all callers.
     */
    private static CallServer callServer;

    /**
     * 获取单例。
     *
     * @return CallServer对象。
     */
    public static synchronized CallServer getRequestInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance and
        // one pair of queues.
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * Downloads url into the cache directory under the name CacheManager derives from the url, so
     * the cached file can later be found from the url alone.
     */
    public void requestImageToCache(int what, String url,
                                    final DownloadListener callBack) {
        String filePath = CacheManager.getInstance().getCacheDir();
        String fileName = CacheManager.getInstance().getCacheName(url);
        // The two flags sit where addDownloadRequest passes isRange and isDeleteOld: a partial
        // file is not resumed, and an existing file of that name is replaced.
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(url,
                filePath, fileName, false, true);
        mDownloadRequest.setConnectTimeout(CONNECT_TIMEOUT);
        mDownloadRequest.setReadTimeout(READ_TIMEOUT);
        mDownloadRequest.setCacheMode(CacheMode.DEFAULT);
        // what is both the download-queue key and the cancel sign, so cancelDownloadByID(what)
        // stops this download.
        mDownloadRequest.setCancelSign(what);
        // download header
        mDownloadRequest.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        this.downloadQueue.add(what, mDownloadRequest, callBack);
    }

    /**
     * Builds a POST string request but does not enqueue it; the caller adds a body and passes the
     * result to request or add. Its read timeout is 30000 ms, three times READ_TIMEOUT, and unlike
     * the other builders it sets no headers.
     */
    public Request<String> formSPERequest(String url, final int requestID) {
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(10000);
        request.setReadTimeout(30000);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        // 取消请求的标记
        request.setCancelSign(requestID);
        //ssl
        SSLContext sslCon = SSLContextUtil.getSSLContext();
        // When SSLContextUtil yields no context, the request keeps the library's default socket
        // factory and hostname check.
        if (sslCon != null) {
            SSLSocketFactory sslFactory = sslCon.getSocketFactory();
            request.setSSLSocketFactory(sslFactory);
            request.setHostnameVerifier(SSLContextUtil.hostnameVerifier);
        }

        return request;
    }

    /**
     * 添加一个请求到请求队列。
     *
     * @param what           用来标志请求。
     * @param request        请求对象。
     * @param callback       结果回调对象。
     */
    public void request(int what, Request<String> request,
                        XListener<String> callback) {
        // The request is enqueued as given, so its cancel sign is whatever the caller set;
        // formSPERequest sets it to requestID. No XRequest is passed to the listener here.
        this.requestQueue.add(what, request,
                new HttpResponseListener<String>(request, callback));
    }

    /**
     * Posts caller-supplied bytes as a JSON body to any URL; unlike addDataRequest, it adds no
     * User-Agent header.
     */
    public void addDataSpeRequest(String strUrl, int requestID,
                                  byte[] dataRequest,
                                  XListener<String> callback) {
        Request<String> request = NoHttp.createStringRequest(strUrl,
                RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        // 取消请求的标记
        request.setCancelSign(requestID);
        //ssl
        SSLContext sslCon = SSLContextUtil.getSSLContext();
        if (sslCon != null) {
            SSLSocketFactory sslFactory = sslCon.getSocketFactory();
            request.setSSLSocketFactory(sslFactory);
            request.setHostnameVerifier(SSLContextUtil.hostnameVerifier);
        }

        request.setRequestBody(dataRequest);
        request.setHeader("Pragma", "no-cache");
        request.setContentType("application/json");

        this.requestQueue.add(requestID, request,
                new HttpResponseListener<String>(request, callback));
    }

    /**
     * 使用https请求
     */
    public void addDataRequest_s(XRequest requestBase,
                                 XListener<String> callback) {
        // Always posts to the first entry of AppConst.SERVER_LIST_HTTPS; other entries in that
        // list are not tried here.
        int requestID = requestBase.requestID;
        Request<String> request = NoHttp.createStringRequest(
                AppConst.SERVER_LIST_HTTPS[0], RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        // 取消请求的标记
        request.setCancelSign(requestID);
        //ssl
        SSLContext sslCon = SSLContextUtil.getSSLContext();
        if (sslCon != null) {
            SSLSocketFactory sslFactory = sslCon.getSocketFactory();
            request.setSSLSocketFactory(sslFactory);
            request.setHostnameVerifier(SSLContextUtil.hostnameVerifier);
        }

        // The body is serialized now, so it carries the XHead header as it stands at this call; a
        // session key saved later reaches only later requests.
        request.setRequestBody(requestBase.toJSonString());
        request.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        request.setHeader("Pragma", "no-cache");
        request.setContentType("application/json");

        // The three-argument listener also receives requestBase, unlike request and add.
        this.requestQueue.add(requestID, request, new HttpResponseListener<
                String>(requestBase, request, callback));
    }

    /**
     * 使用http请求
     */
    public void addDataRequest(XRequest requestBase,
                               XListener<String> callback, int timeout) {
        int requestID = requestBase.requestID;
        // Posts to AppConst.SERVER_LIST[0] and installs no SSL socket factory, unlike
        // addDataRequest_s.
        Request<String> request = NoHttp.createStringRequest(
                AppConst.SERVER_LIST[0], RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        // Only the read timeout follows the argument; the connect timeout stays CONNECT_TIMEOUT.
        // The two-argument overload below passes READ_TIMEOUT.
        request.setReadTimeout(timeout);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        // 取消请求的标记
        request.setCancelSign(requestID);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        request.setRequestBody(requestBase.toJSonString().getBytes());

        request.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        request.setHeader("Pragma", "no-cache");
        request.setContentType("application/json");

        this.requestQueue.add(requestID, request, new HttpResponseListener<
                String>(requestBase, request, callback));
    }

    public void addDataRequest(XRequest requestBase,
                               XListener<String> callback) {
        addDataRequest(requestBase, callback, READ_TIMEOUT);
    }


    /**
     * Sends upload as the multipart part named file to AppConst.UPLOAD_LIST[0]; the request
     * carries no JSON body and no XHead.
     */
    public void addUploadRequest_s(int requestID, XListener<String> callback,
                                   Binary upload) {
        Request<String> request = NoHttp.createStringRequest(
                AppConst.UPLOAD_LIST[0], RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        request.add("file", upload);
        // 取消请求的标记
        request.setCancelSign(requestID);
        request.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        request.setHeader("Pragma", "no-cache");
        this.requestQueue.add(requestID, request,
                new HttpResponseListener<String>(request, callback));
    }


    public void addUploadRequest(int requestID, XListener<String> callback,
                                 File file, String type) {
        Request<String> request = NoHttp.createStringRequest(
                AppConst.UPLOAD_LIST[0], RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        XLog.d("addUploadRequest==" + file + ":" + type);
        // Logs the file's length in bytes; File.length() returns 0 for a file that does not exist.
        XLog.d(file + ":" + file.length());
        request.add("file", new FileBinary(file));
        // type is added as a second form field only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(type)) {
            request.add("type", type);
        }
        // 取消请求的标记
        request.setCancelSign(requestID);
        request.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        request.setHeader("Pragma", "no-cache");
        this.requestQueue.add(requestID, request,
                new HttpResponseListener<String>(request, callback));
    }

    /**
     * Same as the File overload, except that the part named file is the given BaseBinary and no
     * type field is sent.
     */
    public void addUploadRequest(int requestID, XListener<String> callback,
                                 BaseBinary binary) {
        Request<String> request = NoHttp.createStringRequest(
                AppConst.UPLOAD_LIST[0], RequestMethod.POST);
        // 设置请求数据
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        request.setCacheMode(CacheMode.DEFAULT);
        request.add("file", binary);
        // 取消请求的标记
        request.setCancelSign(requestID);
        request.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        request.setHeader("Pragma", "no-cache");
        this.requestQueue.add(requestID, request,
                new HttpResponseListener<String>(request, callback));
    }

    //下载请求，队列model
    public <T> void addDownloadRequest(XDownloadRequest xdr,
                                       DownloadListener callBack) {
        // xdr.requestID is both the download-queue key and the cancel sign. Unlike
        // requestImageToCache, this request uses GET, and the folder, file name, resume flag and
        // replace flag all come from xdr.
        int requestID = xdr.requestID;
        // 请求地址和请求方式。
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(
                xdr.downloadUrl, RequestMethod.GET, xdr.fileFolder,
                xdr.fileName, xdr.isRange, xdr.isDeleteOld);
        // 设置请求数据
        mDownloadRequest.setConnectTimeout(CONNECT_TIMEOUT);
        mDownloadRequest.setReadTimeout(READ_TIMEOUT);
        // 请求缓存模式设置
        mDownloadRequest.setCacheMode(CacheMode.DEFAULT);
        // 取消请求的标记
        mDownloadRequest.setCancelSign(requestID);
        // download header
        mDownloadRequest.setHeader("User-Agent",
                Global.HTTP_USER_AGENT);
        mDownloadRequest.setHeader("Pragma", "no-cache");
        this.downloadQueue.add(requestID, mDownloadRequest, callBack);
    }

    /**
     * 添加一个请求到请求队列。
     *
     * @param requestID      用来标志请求。
     * @param request        请求对象。
     * @param callback       结果回调对象。
     * @param <T>            需要解析成的数据 对象。
     */
    public <T> void add(int requestID, Request<T> request, XListener<T> callback) {
        // Generic counterpart of request for any response type; cancelByID reaches it only if the
        // caller set its cancel sign to the same ID.
        this.requestQueue.add(requestID, request, new HttpResponseListener<T>(
                request, callback));
    }

    /**
     * Cancels the requests carrying the given cancel sign.
     *
     * @param sign in {@link com.yolanda.nohttp.Request#setCancelSign(Object)}.
     */
    public void cancelBySign(Object sign) {
        this.requestQueue.cancelBySign(sign);
    }

    /**
     * @param requestID requestID in {@link com.yolanda.nohttp.Request#setCancelSign(Object)}.
     */
    public void cancelByID(int requestID) {
        // Searches only the string request queue; a download with the same ID needs
        // cancelDownloadByID.
        this.requestQueue.cancelBySign(requestID);
    }

    /**
     * cancelAll network
     */
    public void cancelAll() {
        this.requestQueue.cancelAll();
    }

    /**
     * stop handle
     */
    public void stopAll() {
        // Stops the queue itself rather than cancelling individual requests; the singleton keeps
        // this same queue object afterward.
        this.requestQueue.stop();
    }

    public void cancelDownloadBySign(Object sign) {
        this.downloadQueue.cancelBySign(sign);
    }

    public void cancelDownloadByID(int requestID) {
        this.downloadQueue.cancelBySign(requestID);
    }

    public void cancelDownloadAll() {
        this.downloadQueue.cancelAll();
    }

    public void stopDownloadAll() {
        this.downloadQueue.stop();
    }
}
