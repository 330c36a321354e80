package com.cytavio.app.js;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.cytavio.app.Global;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.activity.BrowserActivity;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.net.APN;
import com.cytavio.app.net.NetInfo;
import com.cytavio.app.net.NetworkUtil;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.DeviceUtils;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.curl.CInput;
import com.cytavio.curl.CURLExcutor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge implements UIEventListener {

    /**
     * Byte limit for a value saved through store: a value of exactly 1024 bytes is accepted, one
     * of 1025 bytes is rejected with Code_IllegalArgument.
     */
    private final static long STORE_DATA_MAX_LENGTH = 1024; // 1k
    public static final int JSBRIDGE_VERSION = 1;

    /**
     * Prefix used when batch entries are rebuilt into single call URLs; invoke itself parses
     * whatever URL it is given.
     */
    public static final String JS_BRIDGE_SCHEME = "jsb://";
    public static final String IS_INTERFACE_READY_NAME = "isInterfaceReady";
    public static final String READY_CALLBACK_FUNCTION_NAME = "readyCallback";
    public static final String STATE_CALLBACK_FUNCTION_NAME = "stateCallback";
    public static final String ACTIVITY_STATE_CALLBACK_FUNCTION_NAME = "activityStateCallback";
    public static final String BUTTON_CLICK_CALLBACK_FUNCTION_NAME = "clickCallback";
    public static final String LOGIN_CALLBACK_FUNCTION_NAME = "loginCallback";
    public static final String FILE_CHOOSER_CALLBACK_FUNCTION_NAME = "fileChooserCallback";


    private String authFuction = null;

    /**
     * Weak so the bridge does not keep the activity alive; get() can return null once the activity
     * is gone, which handlers check directly or through instanceof, which is false for null.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * Application context from XApp.self(), used for toasts so they don't depend on the activity.
     */
    private Context mContext;

    /**
     * Page URL that every authorize and existAuthInfo check runs against; it is null until
     * loadAuthorization receives a non-empty URL.
     */
    private String currentUrl;

    /**
     * 页面通过store接口存入的键值数据
     */
    private HashMap<String, String> mStoreData;

    /**
     * Target of every callback script; while it is null, replies are dropped without notice.
     */
    private WebView mWebView;

    /**
     * Epoch milliseconds set by updateStartLoadTime and updateLoadedTime; each stays 0 until its
     * update method runs, and getStatTime reports it as is.
     */
    private long startLoadTime;
    private long loadedTime;
    private long createTime;

    /**
     * invoke treats this method name as a batch of calls instead of dispatching it by reflection.
     */
    private static final String CALL_BATCH_NAME = "callBatch";

    /**
     * Registers for auth events at once, so recycle must be called later to remove this listener
     * again.
     */
    public JsBridge(Activity activity, WebView webView) {
        this.mActivityRef = new WeakReference<Activity>(activity);
        this.mContext = XApp.self();
        registerAuthEvent();
        createTime = System.currentTimeMillis();
        mWebView = webView;
        if (mWebView != null) {
            try {
                // removeJavascriptInterface is looked up by reflection; any failure, such as the
                // method not being found, is only printed and construction continues.
                Class<?> clazz = mWebView.getClass();
                Method m = clazz.getMethod("removeJavascriptInterface", String.class);
                if (m != null)
                    m.invoke(mWebView, "searchBoxJavaBridge_");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        // Sent on activityStateCallback with seqid 0 and no method; data is the plain string
        // "onResume", or "onPause" below.
        response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null, "onResume");
    }

    public void onPause() {
        response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null, "onPause");
    }


    /**
     * These four event ids are the ones handleUIEvent switches on; unRegisterAuthEvent removes the
     * same four, so the two lists must stay in step.
     */
    private void registerAuthEvent() {
        XApp.self().getEventController().addUIEventListener(10120, this);
        XApp.self().getEventController().addUIEventListener(10121, this);
        XApp.self().getEventController().addUIEventListener(10122, this);
        XApp.self().getEventController().addUIEventListener(10520, this);
    }

    private void unRegisterAuthEvent() {
        XApp.self().getEventController().removeUIEventListener(10120, this);
        XApp.self().getEventController().removeUIEventListener(10121, this);
        XApp.self().getEventController().removeUIEventListener(10122, this);
        XApp.self().getEventController().removeUIEventListener(10520, this);
    }

    /**
     * Removes the event listeners and drops the stored page data; afterwards getStoreByKey and
     * getAllStore answer with empty data until store is called again.
     */
    public void recycle() {
        unRegisterAuthEvent();
        if (mStoreData != null) {
            mStoreData.clear();
            mStoreData = null;
        }
    }

    /**
     * 要求蹦床帮忙去curl相关的资源
     *
     * @param uri
     */
    public void curl(Uri uri, int seqid, String method, String callbackFun) {
        XLog.d("curl:" + uri.toString());
        JSONObject json = new JSONObject();
        try {
            CInput input = new CInput(uri);
            CURLExcutor.getInstance().addCURLTask(input);
            // Success is reported right after the task is queued, with data "{}", not when the
            // transfer finishes; only an exception while building or queueing the task gives
            // Code_Java_Exception.
            response(callbackFun, seqid, method, json.toString());
        } catch (Exception ex) {
            responseFail(callbackFun, seqid, method, JsResult.Code_Java_Exception);
            XLog.d(ex.toString());
        }
    }

    public void test(Uri uri, int seqid, String method, String callbackFun) {
        XLog.d("test");
        JSONObject json = new JSONObject();
        try {
            NetInfo info = NetworkUtil.getNetInfo();
            if (info.apn == APN.UN_DETECT) {
                NetworkUtil.refreshNetwork();
            }
            json.put("apn", info.apn);
            json.put("isWap", info.isWap ? 1 : 0);
            json.put("networkOperator", info.networkOperator);
            json.put("networkType", info.networkType);
            response("test", seqid, method, json.toString());
        } catch (Exception e) {
            responseFail(callbackFun, seqid, method, JsResult.Code_Java_Exception);
        }
    }

    /**
     * 获得通讯网络相关信息
     *
     * @param uri
     * @param callbackFun
     */
    public void getNetInfo(Uri uri, int seqid, String method, String callbackFun) {
        JSONObject json = new JSONObject();
        try {
            NetInfo info = NetworkUtil.getNetInfo();
            // When the APN is still undetected a refresh is triggered, but the fields below come
            // from the snapshot read before it. This reply therefore carries the undetected value,
            // and only later calls see the refreshed one.
            if (info.apn == APN.UN_DETECT) {
                NetworkUtil.refreshNetwork();
            }
            json.put("apn", info.apn);
            // isWap is sent as 1 or 0 rather than as a boolean.
            json.put("isWap", info.isWap ? 1 : 0);
            json.put("networkOperator", info.networkOperator);
            json.put("networkType", info.networkType);
            response(callbackFun, seqid, method, json.toString());
        } catch (Exception e) {
            responseFail(callbackFun, seqid, method, JsResult.Code_Java_Exception);
        }
    }


    /**
     * 获取手机信息
     *
     * @param uri
     * @param function
     */
    public void getMobileInfo(Uri uri, int seqid, String method, String function) {
        // Builds {"osVer":SDK_INT,"resolution":{"width","height"},"network":{the same fields as
        // getNetInfo}} and sends it as a string in data.
        JSONObject result = new JSONObject();
        try {
            result.put("osVer", Build.VERSION.SDK_INT);
            JSONObject json = new JSONObject();
            json.put("width", DeviceUtils.currentDeviceWidth);
            json.put("height", DeviceUtils.currentDeviceHeight);
            result.put("resolution", json);
            JSONObject netObj = new JSONObject();
            NetInfo info = NetworkUtil.getNetInfo();
            if (info.apn == APN.UN_DETECT) {
                NetworkUtil.refreshNetwork();
            }
            netObj.put("apn", info.apn);
            netObj.put("isWap", info.isWap ? 1 : 0);
            netObj.put("networkOperator", info.networkOperator);
            netObj.put("networkType", info.networkType);
            result.put("network", netObj);
            response(function, seqid, method, result.toString());
        } catch (Exception e) {
            responseFail(function, seqid, method, JsResult.Code_Java_Exception);
        }
    }

    /**
     * 获取私有手机信息
     *
     * @param uri
     * @param seqid
     * @param method
     * @param function
     */
    public void getPrivateMobileInfo(Uri uri, int seqid, String method, String function) {
        JSONObject json = new JSONObject();
        try {
            // Device identifiers are nested under "terminal", while channel id, version name,
            // version code and phone GUID sit at the top level.
            JSONObject terminal = new JSONObject();
            terminal.put("androidId", DeviceUtils.getAndroidIdInPhone());
            terminal.put("androidIdSdCard", DeviceUtils.getAndroidIdInSdCard());
            terminal.put("imei", DeviceUtils.getImei());
            terminal.put("imsi", DeviceUtils.getImsi());
            terminal.put("macAdress", DeviceUtils.getMacAddress());
            json.put("terminal", terminal);
            json.put("channelId", Global.getChannelId());
            json.put("versionName", Global.getAppVersionName());
            json.put("versionCode", Global.getAppVersionCode());
            json.put("phoneGuid", Global.getPhoneGuid());
            response(function, seqid, method, json.toString());
        } catch (Exception e) {
            responseFail(function, seqid, method, JsResult.Code_Java_Exception);
        }
    }

    /**
     * 设置webview的属性
     *
     * @param uri
     * @param function
     */
    public void setWebView(Uri uri, final int seqid, final String method, final String function) {
        try {
            final String title = uri.getQueryParameter("title");
            final String str = uri.getQueryParameter("titleColor");
            // colorT stays 0 when titleColor is absent; when it is present, 0xFFFFFF is passed to
            // parseIntValue as the fallback.
            int colorT = 0;
            if (!TextUtils.isEmpty(str)) {
                colorT = TextUtil.parseIntValue(str, 0xFFFFFF);
            }
            final int i = colorT;
            // toolbar and titlebar use -1 as the fallback, which matches neither 0 nor 1 below, so
            // that bar keeps its current state.
            final int toolbar = TextUtil.parseIntValue(uri.getQueryParameter("toolbar"), -1); //0:关，1：开
            final int titlebar = TextUtil.parseIntValue(uri.getQueryParameter("titlebar"), -1); //0:关，1：开
            TextUtil.parseIntValue(uri.getQueryParameter("buttonVisible"), 0);
            // Posted to the main handler because the activity's views are changed here; the reply
            // is therefore sent after the changes run, not before setWebView returns.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Read again when the runnable runs, since the activity may be gone by then.
                    Activity a = mActivityRef.get();
                    if (a instanceof BrowserActivity) {
                        if (!TextUtils.isEmpty(title)) {
                            ((BrowserActivity) a).setTitle(title);
                        }
                        if (toolbar == 0) {
                            ((BrowserActivity) a).setFooterGone(true);
                        } else if (toolbar == 1) {
                            ((BrowserActivity) a).setFooterGone(false);
                        }
                        // The title colour is applied only when titlebar is neither 0 nor 1; for
                        // example, titlebar=1&titleColor=... shows the bar and ignores the colour.
                        if (titlebar == 0) {
                            ((BrowserActivity) a).showTitleView(false);
                        } else if (titlebar == 1) {
                            ((BrowserActivity) a).showTitleView(true);
                        } else if (!TextUtils.isEmpty(str)) {
                            ((BrowserActivity) a).setTitleColor(i);
                        }
                        response(function, seqid, method, "");
                    } else {
                        responseFail(function, seqid, method, JsResult.Result_Fail);
                    }
                }
            });
        } catch (Exception e) {
            responseFail(function, seqid, method, JsResult.Code_Java_Exception);
        }
    }

    /**
     * 关闭WebView和当前页面
     *
     * @param uri
     * @param callback
     */
    public void closeWebView(Uri uri, int seqid, String method, String callback) {
        // Finishes the activity without replying to the page.
        if (mActivityRef != null && mActivityRef.get() != null) {
            ((Activity) mActivityRef.get()).finish();
        }
    }

    /**
     * 拨打电话
     *
     * @param uri
     * @param callbackFun
     */
    public void call(Uri uri, int seqid, String method, String callbackFun) {
        if (uri == null) {
            XLog.d("JsBridge的call方法参数uri为null");
            responseFail(callbackFun, seqid, method, JsResult.Code_IllegalArgument);
            return;
        }
        // Dials the number from the phone parameter; success sends no reply, and only a missing
        // activity reports Result_Fail.
        if (mActivityRef != null && mActivityRef.get() != null && (mActivityRef.get() instanceof Activity)) {
            Activity a = mActivityRef.get();
            String phoneNumber = uri.getQueryParameter("phone");
            PhoneUtil.dialPhoneNumber(a, phoneNumber);
        } else {
            responseFail(callbackFun, seqid, method, JsResult.Result_Fail);
        }
    }


    /**
     * 浏览器内部支持发短信
     *
     * @param uri
     * @param seqid
     * @param method
     * @param callbackFun
     */
    public void sms(Uri uri, int seqid, String method, String callbackFun) {
        if (uri == null) {
            XLog.d("JsBridge的sms方法参数uri为null");
            responseFail(callbackFun, seqid, method, JsResult.Code_IllegalArgument);
            return;
        }
        final String text = uri.getQueryParameter("data");
        String phones = uri.getQueryParameter("phone");
        if (TextUtils.isEmpty(phones) || TextUtils.isEmpty(phones)) {
            responseFail(callbackFun, seqid, method, JsResult.Code_IllegalArgument);
            return;
        }
        // Recipients are comma separated, so phone=123,456 gives two numbers; the text is null if
        // data is absent.
        final String[] tels = phones.split(",");
        if (mActivityRef != null && mActivityRef.get() != null && (mActivityRef.get() instanceof Activity)) {
            Activity a = mActivityRef.get();
            // Sending waits for the SMS permission, and the callback runs only once it is granted;
            // no successful path replies to the page.
            PhoneUtil.checkAndRequestSmsPermission(a, 6, new PhoneUtil.Callback() {
                @Override
                public void onPermissionGet() {
                    PhoneUtil.sendSMS(text, tels);
                }
            });
        }
    }


    /**
     * 页面控制：后退、前进或刷新
     *
     * @param uri
     * @param function
     */
    public void pageControl(Uri uri, int seqid, String method, String function) {
        // type 1 goes back, 2 goes forward and any other value reloads; the reply is sent even
        // when there is no WebView.
        int type = TextUtil.parseIntValue(uri.getQueryParameter("type"));
        if (mWebView != null) {
            if (type == 1) {
                mWebView.goBack();
            } else if (type == 2) {
                mWebView.goForward();
            } else {
                mWebView.reload();
            }
        }
        response(function, seqid, method, "");
    }

    /**
     * 浏览器中缓存相关的数据
     *
     * @param uri
     * @param seqid
     * @param method
     * @param function
     */
    public void store(Uri uri, int seqid, String method, String function) {
        TextUtil.parseIntValue(uri.getQueryParameter("type"));
        // Keys belong to this bridge instance, and a repeated key overwrites the earlier value.
        String key = uri.getQueryParameter("key");
        String value = uri.getQueryParameter("value");
        // Length is measured in encoded bytes, not characters, so a non-ASCII value reaches the
        // limit sooner.
        if (value.getBytes().length > STORE_DATA_MAX_LENGTH) {
            responseFail(function, seqid, method, JsResult.Code_IllegalArgument);
            return;
        }
        // The map is created lazily on the first accepted store, and again after recycle.
        if (mStoreData == null) {
            mStoreData = new HashMap<String, String>();
        }
        mStoreData.put(key, value);
        response(function, seqid, method, "");


    }


    /**
     * 获得某项key的value
     *
     * @param uri
     * @param seqid
     * @param method
     * @param function
     */
    public void getStoreByKey(Uri uri, int seqid, String method, String function) {
        String key = uri.getQueryParameter("key");
        // A missing store and a missing key both answer with empty data, so the page can't tell an
        // unset key from one stored as "".
        if (mStoreData == null) {
            response(function, seqid, method, "");
            return;
        }
        String obj = mStoreData.get(key);
        if (obj != null) {
            response(function, seqid, method, obj);
        } else {
            response(function, seqid, method, "");
        }
    }


    /**
     * 获得浏览器所有缓存数据
     *
     * @param uri
     * @param seqid
     * @param method
     * @param function
     */
    public void getAllStore(Uri uri, int seqid, String method, String function) {
        if (mStoreData == null) {
            response(function, seqid, method, "");
            return;
        }
        // All pairs go into one JSON object sent as a string in data; with nothing stored, data is
        // "" rather than "{}".
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, String>> it = mStoreData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response(function, seqid, method, json.toString());
    }


    /**
     * 第一个字符串为空时返回第二个
     */
    private String getValidString(String first, String secode) {
        // Returns secode when first is null or empty; for example, ("", "a") gives "a".
        if (TextUtils.isEmpty(first)) {
            return secode;
        }
        return first;
    }

    /**
     * 第一个值为0时返回第二个
     */
    private long getValidLong(long first, long secode) {
        // Zero counts as unset; for example, (0, 5) gives 5.
        if (first == 0) {
            return secode;
        }
        return first;
    }

    /**
     * 使用其它外部浏览器调起url
     */
    public void loadByAnotherWebBrowser(Uri uri, int seqid, String method, String function) {
        // Replies only when the activity is a BrowserActivity; otherwise the page gets no answer.
        if (mActivityRef.get() != null && (mActivityRef.get() instanceof BrowserActivity)) {
            ((BrowserActivity) mActivityRef.get()).loadByAnotherWebBrowser();
            response(function, seqid, method, "");
        }
    }

    /**
     * 返回JS-Bridge版本号
     *
     * @param uri
     * @param callbackFun
     */
    public void getVersion(Uri uri, int seqid, String method, String callbackFun) {
        response(callbackFun, seqid, method, String.valueOf(JSBRIDGE_VERSION));
    }

    /**
     * 授权接口调通提示。
     *
     * @param uri
     * @param callbackFun
     */
    public void isInterfaceReady(Uri uri, int seqid, String method, String callbackFun) {
        // Answers with the string "true" or "false", depending on whether AuthrizeManger holds
        // authorization info for currentUrl.
        if (AuthrizeManger.getInstance().existAuthInfo(currentUrl)) {
            response(callbackFun, seqid, method, "true");
        } else {
            response(callbackFun, seqid, method, "false");
        }
    }

    /**
     * 滑动到顶部
     *
     * @param uri
     * @param callbackFun
     */
    public void scrollToTop(Uri uri, int seqid, String method, String callbackFun) {
        // No reply is sent.
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    /**
     * 弹出toast提示
     *
     * @param uri
     * @param callbackFun
     */
    public void toast(Uri uri, int seqid, String method, String callbackFun) {
        // duration goes straight to Toast.makeText, so pages pass 0 for Toast.LENGTH_SHORT or 1
        // for Toast.LENGTH_LONG.
        int length = TextUtil.parseIntValue(uri.getQueryParameter("duration"));
        String text = uri.getQueryParameter("text");
        Toast.makeText(mContext, text, length).show();
    }

    /**
     * h5触发移动设备打开文件选择器
     *
     * @param uri
     * @param seqid
     * @param method
     * @param callbackFun
     */
    public void openFileChooser(Uri uri, int seqid, String method, String callbackFun) {
        // Failure goes to the fixed fileChooserCallback with seqid 0, not to callbackFun; a chosen
        // file arrives later through responseFileChooser on the same function name.
        if (!(mActivityRef.get() instanceof BrowserActivity)) {
            responseFail(FILE_CHOOSER_CALLBACK_FUNCTION_NAME, 0, null, JsResult.NOT_SUPPORT);
        } else {
            ((BrowserActivity) mActivityRef.get()).showFileChooser();
        }
    }


    /**
     * H5 中错误提示
     *
     * @param uri
     * @param seqid
     * @param method
     * @param callbackFun
     */
    public void showErrorPage(Uri uri, int seqid, String method, String callbackFun) {
        if (mActivityRef != null && mActivityRef.get() != null && (mActivityRef.get() instanceof com.cytavio.app.activity.BrowserActivity)) {
            // flag 0 hides the error page and flag 1 shows it; other values do nothing, and no
            // reply is sent in any case.
            int flag = TextUtil.parseIntValue(uri.getQueryParameter("flag"));
            if (flag == 0) {
                ((BrowserActivity) mActivityRef.get()).showErrorPage(false);
            }
            if (flag == 1) {
                ((BrowserActivity) mActivityRef.get()).showErrorPage(true);
            }
        }
    }

    /**
     * H5埋点
     *
     * @param uri
     * @param seqid
     * @param method
     * @param callbackFun
     */
    public void report(Uri uri, int seqid, String method, String callbackFun) {
        // action_id is parsed as a long and action_value is passed on as is; the reply data is
        // "1".
        long id = TextUtil.parseLongValue(uri.getQueryParameter("action_id"));
        String value = uri.getQueryParameter("action_value");
        StatisticManager.onAction(id, value);
        XLog.d("report " + callbackFun);
        response(callbackFun, seqid, method, String.valueOf(1));
        XLog.d("report over");
    }

    /**
     * Sends a click notice to clickCallback with seqid 0 and empty data.
     */
    public void clickCallback() {
        response(BUTTON_CLICK_CALLBACK_FUNCTION_NAME, 0, null, "");
    }


    /**
     * 获取页面创建、开始加载和加载完成的时间
     *
     * @param uri
     * @param seqid
     * @param method
     * @param callbackFun
     */
    public void getStatTime(Uri uri, int seqid, String method, String callbackFun) {
        // Gives data such as {"createTime":...,"startLoadTime":0,"loadedTime":0} when no load has
        // been stamped yet.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createTime", createTime);
            jsonObject.put("startLoadTime", startLoadTime);
            jsonObject.put("loadedTime", loadedTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        response(callbackFun, seqid, method, jsonObject.toString());
    }

    private void callback(String function, String result) {
        // Only identifiers joined by dots, such as "cb" or "app.onResult", are accepted, because
        // the name is pasted into script; anything else is dropped without a reply.
        if (function == null || !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        if (mWebView != null) {
            // For function "cb" and result {"result":0}, this loads
            // javascript:if(!!window.cb){cb({"result":0})}. An undefined function is skipped
            // instead of raising a script error, and result is inserted unquoted, so callers pass
            // JSON text.
            StringBuffer response = new StringBuffer("javascript:");
            response.append("if(!!").append("window." + function).append("){");
            response.append(function);
            response.append("(");
            response.append(result);
            response.append(")}");
            mWebView.loadUrl(response.toString());
        }
    }

    /**
     * 标准响应方法，分成两段，response用来组装结果，callback用来返回结果给H5
     *
     * @param function
     * @param seqid
     * @param method
     * @param result
     */
    private void response(String function, int seqid, String method, String result) {
        response(function, seqid, method, result, null);
    }

    /**
     * Reply shape is {"result":0,"data":result,"method":method,"seqid":seqid} plus extra keys; for
     * example, getVersion with seqid 7 gives
     * {"result":0,"data":"1","method":"getVersion","seqid":7}. data is always a string, so JSON
     * results must be parsed again by the page, and an empty function name sends nothing.
     */
    private void response(String function, int seqid, String method, String result, Map<String, String> extra) {
        if (!TextUtils.isEmpty(function)) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", JsResult.Result_OK);
                json.put("data", result);
                if (!TextUtils.isEmpty(method)) {
                    json.put("method", method);
                }
                json.put("seqid", seqid);
                // Extra keys are put after the standard ones, so a key such as "seqid" in extra
                // replaces the standard value.
                if (extra != null) {
                    Set<String> keySet = extra.keySet();
                    for (String key : keySet) {
                        json.put(key, extra.get(key));
                    }
                }
                callback(function, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivered on fileChooserCallback with seqid 0, with path as an extra top-level key beside
     * data.
     */
    public void responseFileChooser(String result, String path) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("path", path);
        response(FILE_CHOOSER_CALLBACK_FUNCTION_NAME, 0, null, result, extra);
    }

    /**
     * 标准失败响应方法
     *
     * @param function
     * @param seqid
     * @param code
     */
    private void responseFail(String function, int seqid, String method, int code) {
        // Failure shape is {"result":-1,"code":code,"method":method,"seqid":seqid}; when method is
        // null, Android's JSONObject.put removes the key instead of storing null.
        if (!TextUtils.isEmpty(function)) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", JsResult.Result_Fail);
                json.put("code", code);
                json.put("method", method);
                json.put("seqid", seqid);
                callback(function, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 标准失败响应方法
     *
     * @param function
     * @param seqid
     * @param code
     */
    private void responseFail(String function, int seqid, String method, int code, Map<String, String> extra) {
        // Same shape as the four-argument responseFail, with extra keys added last so they can
        // replace the standard ones.
        if (!TextUtils.isEmpty(function)) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", JsResult.Result_Fail);
                json.put("code", code);
                json.put("method", method);
                json.put("seqid", seqid);
                if (extra != null) {
                    Set<String> keySet = extra.keySet();
                    for (String key : keySet) {
                        json.put(key, extra.get(key));
                    }
                }
                callback(function, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标准失败响应方法
     *
     * @param function
     * @param seqid
     * @param code
     * @param data
     */
    private void responseFailWithData(String function, int seqid, int code, String data) {
        // Failure variant that carries a data string and leaves out method.
        if (!TextUtils.isEmpty(function)) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", JsResult.Result_Fail);
                json.put("code", code);
                json.put("seqid", seqid);
                json.put("data", data);
                callback(function, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10120:
                // Runs authorization for the login callback name against currentUrl; this case
                // sends nothing to the page.
                if (authorize(LOGIN_CALLBACK_FUNCTION_NAME)) {
                }
                break;
            case 10121:
                // 10121 is reported on loginCallback as AUTHORIZE_FAIL and 10122 as Code_None,
                // both with seqid 0; 10520 is ignored.
                responseFail(LOGIN_CALLBACK_FUNCTION_NAME, 0, null, JsResult.AUTHORIZE_FAIL);
                break;
            case 10122:
                responseFail(LOGIN_CALLBACK_FUNCTION_NAME, 0, null, JsResult.Code_None);
                break;
            case 10520:
                break;
        }
    }

    /**
     * 给当前页面加上授权
     *
     * @param url
     */
    public void loadAuthorization(String url) {
        // An empty url keeps the previous currentUrl; this must run before the page's first bridge
        // call, because authorize reads it.
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            if (AuthrizeManger.getInstance().existAuthInfo(currentUrl)) {
            }
        }
    }

    /**
     * 解析jsb协议的url并反射调用对应的方法
     *
     * @param url 例如 jsb://method/seqid/callback?param1=123&param2=123
     */
    public void invoke(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        if (TextUtils.isEmpty(method)) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        int seqid = 0;
        String function = null;
        if (segments != null && segments.size() > 0) {
            seqid = TextUtil.parseIntValue(segments.get(0));
            if (segments.size() > 1) {
                function = segments.get(1);
            }
        }

        if (method.equals(CALL_BATCH_NAME)) {
            try {
                String param = uri.getQueryParameter("param");
                JSONArray jsonArray = new JSONArray(param);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String localMethod = jsonObject.getString("method");
                    int localSeqId = jsonObject.getInt("seqid");
                    String callback = jsonObject.optString("callback");
                    JSONObject args = jsonObject.getJSONObject("args");
                    StringBuilder localUriBuilder = new StringBuilder();
                    localUriBuilder.append(JsBridge.JS_BRIDGE_SCHEME).append(localMethod).append("/").append(localSeqId).append("/")
                            .append(TextUtils.isEmpty(callback) ? "" : callback).append("?");
                    if (args != null) {
                        Iterator<String> keys = args.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each value is decoded before it is encoded, so an already-escaped
                            // value such as a%20b is not escaped twice.
                            String val = Uri.decode(args.getString(key));
                            localUriBuilder.append(key).append("=").append(Uri.encode(val)).append("&");
                        }
                    }
                    Uri localUri = Uri.parse(localUriBuilder.toString());
                    // Entries run in order, and each one gets its own authorization check;
                    // callBatch itself is not passed through authorize.
                    callAMethod(localUri, localMethod, localSeqId, callback);
                }
            } catch (Exception e) {
                // A malformed entry or a missing field stops the loop: earlier entries have
                // already run, later ones are skipped, and the outer callback gets AUTHORIZE_FAIL
                // with the outer seqid.
                if (!TextUtils.isEmpty(function)) {
                    responseFail(function, seqid, method, JsResult.AUTHORIZE_FAIL);
                }
            }
            return;
        }

        callAMethod(uri, method, seqid, function);
    }

    private void callAMethod(Uri uri, String method, int seqid, String function) {
        // Authorization comes first, so an unauthorized call never reaches reflection.
        if (authorize(method)) {
            try {
                // Any declared JsBridge method with the (Uri, int, String, String) shape can be
                // called by name. An unknown name, or an exception thrown inside the handler, ends
                // in Code_Java_Exception, and new page-callable methods must keep this signature.
                Method m = JsBridge.class.getDeclaredMethod(method, Uri.class, int.class, String.class, String.class);
                m.invoke(this, uri, seqid, method, function);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!TextUtils.isEmpty(function)) {
                    responseFail(function, seqid, method, JsResult.Code_Java_Exception);
                }
            }
        } else {
            if (!TextUtils.isEmpty(function)) {
                responseFail(function, seqid, method, JsResult.AUTHORIZE_FAIL);
            }
        }
    }

    /**
     * Java-side overload; invoke cannot reach it, because its signature doesn't match the
     * reflected shape.
     */
    public int getVersion() {
        return JSBRIDGE_VERSION;
    }

    /**
     * The decision rests with AuthrizeManger, keyed on currentUrl and the method name.
     */
    private boolean authorize(String method) {
        return AuthrizeManger.getInstance().authorize(currentUrl, method);
    }

    public void updateStartLoadTime() {
        startLoadTime = System.currentTimeMillis();
    }

    public void updateLoadedTime() {
        loadedTime = System.currentTimeMillis();
    }

    public void doPageLoadFinished() {
        // Sends readyCallback with seqid 1 and data "true" only when authorization info exists for
        // the page; otherwise the page is not told.
        if (AuthrizeManger.getInstance().existAuthInfo(currentUrl)) {
            response(READY_CALLBACK_FUNCTION_NAME, 1, null, "true");
        }
    }

    /**
     * Holder pairing a long mask with a domain in package-private fields; nothing in this class
     * creates one.
     */
    public static class AuthrizationInfo {
        long mask;
        String domain;

        public AuthrizationInfo() {

        }

        public AuthrizationInfo(long mask, String domain) {
            this.mask = mask;
            this.domain = domain;
        }
    }
}
