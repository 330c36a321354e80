package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.FinanceEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.x2.R;

/**
 * E-commerce (Taobao) authorisation, page "taobao": the Taobao login page in a WebView; once the
 * user is logged in there, the page's cookies go to AuthEngine.taobao_auth (credit.taobao).
 */
public class TaobaoAuthActivity extends BaseActivity implements UIEventListener, View.OnClickListener {
    private static final String LOGIN_URL = "https://login.m.taobao.com/login.htm";

    private WebView mWebView;
    private boolean bSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_taobao_custom);
        XApp.self().getEventController().addUIEventListener(10166, this);
        XApp.self().getEventController().addUIEventListener(10167, this);
        findViewById(R.id.taobao_protocol).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sendCookie(url);
            }
        });
        mWebView.loadUrl(LOGIN_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10166, this);
        XApp.self().getEventController().removeUIEventListener(10167, this);
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_TAOBAO_AUTH;
    }

    /**
     * The cookies of a page carry the login (session and nick) once the user has logged in.
     */
    private void sendCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        XLog.d("taobao page " + url);
        if (!bSent && !TextUtils.isEmpty(cookie) && cookie.contains("cookie2=") && cookie.contains("_nk_=")) {
            bSent = true;
            AuthEngine.getInstance().taobao_auth(cookie);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taobao_protocol) {
            StatisticManager.onAction(STConst.ST_ACTION_TAOBAO_AUTH_AGREEMENT_CLICK);
            AppSetting setting = AppSettingEngine.getInstance().getSetting();
            if (setting != null && !TextUtils.isEmpty(setting.mProtocolTaobao)) {
                IntentUtils.forward2LinkProxy(this, setting.mProtocolTaobao);
            }
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10166:
                ToastUtil.toastMsg(R.string.toast_auth_success);
                FinanceEngine.getInstance().getFinances(true);
                finish();
                break;
            case 10167:
                bSent = false;
                ToastUtil.toastMsg(R.string.taobao_auth_fail);
                break;
            default:
                break;
        }
    }
}
