package com.cytavio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.NormalErrorPage;
import com.cytavio.app.component.WebViewFooter;
import com.cytavio.app.component.dialog.LoadingView;
import com.cytavio.app.js.JsBridge;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.PicIntentHelper;
import com.cytavio.x2.R;

/**
 * In-app browser for http(s) links: a WebView whose jsb:// calls go to JsBridge, with a footer for
 * back, forward and reload.
 */
public class BrowserActivity extends BaseActivity implements WebViewFooter.IWebViewFooterListener {
    private ActionBar mActionBar;
    private WebView mWebView;
    private JsBridge mJsBridge;
    private LoadingView mLoadingView;
    private NormalErrorPage mErrorPage;
    private View mFooterLayout;
    private WebViewFooter mFooter;
    private String mUrl;
    private String mFixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_layout);
        mUrl = getIntent().getDataString();
        mFixedTitle = getIntent().getStringExtra(PARAMS_TITLE_NAME);
        initView();
        if (!TextUtils.isEmpty(mUrl)) {
            mJsBridge.loadAuthorization(mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        if (!TextUtils.isEmpty(mFixedTitle)) {
            mActionBar.setTitle(mFixedTitle);
        }
        mActionBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJsBridge.clickCallback();
            }
        });
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mErrorPage = (NormalErrorPage) findViewById(R.id.error_page_view);
        mErrorPage.setErrorType(NormalErrorPage.ERROR_TYPE_FAIL);
        mErrorPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorPage(false);
                mWebView.reload();
            }
        });
        mFooterLayout = findViewById(R.id.browser_footer_layout);
        mFooter = (WebViewFooter) findViewById(R.id.browser_footer_view);
        mFooter.setWebViewFooterListener(this);

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        FrameLayout container = (FrameLayout) findViewById(R.id.webview_container);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mJsBridge = new JsBridge(this, mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(JsBridge.JS_BRIDGE_SCHEME)) {
                    mJsBridge.invoke(url);
                    return true;
                }
                if (url.startsWith("cytavio://")) {
                    IntentUtils.forward(BrowserActivity.this, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Authorisation follows the page actually shown, not only the first link.
                mJsBridge.loadAuthorization(url);
                mJsBridge.updateStartLoadTime();
                mLoadingView.showView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mJsBridge.updateLoadedTime();
                mJsBridge.doPageLoadFinished();
                mLoadingView.hideView();
                mFooter.setBackEnable(view.canGoBack());
                mFooter.setForwardEnable(view.canGoForward());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                XLog.d("browser error " + errorCode + " " + failingUrl);
                showErrorPage(true);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(mFixedTitle)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJsBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJsBridge.onPause();
    }

    @Override
    protected void onDestroy() {
        mJsBridge.recycle();
        mErrorPage.destory();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * The page sends an RGB value; it is drawn fully opaque.
     */
    @Override
    public void setTitleColor(int textColor) {
        if (mActionBar != null) {
            TextView title = (TextView) mActionBar.findViewById(R.id.tv_title);
            title.setTextColor(0xFF000000 | textColor);
        }
    }

    public void setFooterGone(boolean gone) {
        mFooterLayout.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void showTitleView(boolean show) {
        mActionBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void loadByAnotherWebBrowser() {
        String url = mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (IntentUtils.hasAbility(this, intent)) {
                startActivity(intent);
            }
        }
    }

    public void showFileChooser() {
        PhoneUtil.pickPhoto(this, PhoneUtil.REQUEST_CODE_PICK_PHOTO);
    }

    public void showErrorPage(boolean show) {
        mErrorPage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhoneUtil.REQUEST_CODE_PICK_PHOTO) {
            String path = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                path = PicIntentHelper.handleImageOnKitKat(this, data.getData());
            }
            if (TextUtils.isEmpty(path)) {
                mJsBridge.responseFileChooser("0", "");
            } else {
                mJsBridge.responseFileChooser("1", path);
            }
        }
    }

    @Override
    public void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void onForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @Override
    public void onFresh() {
        showErrorPage(false);
        mWebView.reload();
    }
}
