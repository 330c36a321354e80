package com.cytavio.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.edit.OnTextChangeListener;
import com.cytavio.app.component.edit.SmsCodeEdit;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.business.TimerHelper;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.data.struct.CheckPhoneInfo;
import com.cytavio.x2.R;

/**
 * Phone login: the number is checked (10130, i_ret 1 = registered), an SMS or voice code is sent
 * (10134, 60 s countdown per number), an optional invite code can be checked (10132/10133), and
 * the 6-digit code logs in (10120 opens the home page, 10121 is a wrong code).
 */
public class LoginActivity extends BaseActivity implements UIEventListener, View.OnClickListener,
        TimerHelper.OnTimerTaskGapListener {
    private static final int CODE_LENGTH = 6;
    private static final int[] EVENTS = {10120, 10121, 10130, 10131, 10132, 10133, 10134, 10135};

    private ActionBar mActionBar;
    private View mPagePhone;
    private View mPageCode;
    private View mPageAgreement;
    private EditText mEtPhone;
    private EditText mEtInvite;
    private View mTvInvalidInvite;
    private View mBtnSend;
    private TextView mTvCodePhone;
    private SmsCodeEdit mEtCode;
    private View mTvBadCode;
    private TextView mTvTimer;
    private View mBtnRetry;
    private View mViewVoiceHint;
    private View mViewVoiceReceiverHint;
    private WebView mWebAgreement;

    private String mPhone;
    private boolean mRegistered;
    private boolean mLoggingIn;
    private boolean mCounting;
    private TimerHelper mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        for (int event : EVENTS) {
            XApp.self().getEventController().addUIEventListener(event, this);
        }
        initView();
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setLeftBtnClickListener(this);
        mPagePhone = findViewById(R.id.login_phone);
        mPageCode = findViewById(R.id.login_code);
        mPageAgreement = findViewById(R.id.agreement);
        mEtPhone = (EditText) findViewById(R.id.phone);
        mEtInvite = (EditText) findViewById(R.id.invite_input);
        mTvInvalidInvite = findViewById(R.id.invalid_invite);
        mBtnSend = findViewById(R.id.btn_sms_send);
        mTvCodePhone = (TextView) findViewById(R.id.code_phone);
        mEtCode = (SmsCodeEdit) findViewById(R.id.sms_code);
        mTvBadCode = findViewById(R.id.bad_code);
        mTvTimer = (TextView) findViewById(R.id.code_timer);
        mBtnRetry = findViewById(R.id.code_retry);
        mViewVoiceHint = findViewById(R.id.voice_hint);
        mViewVoiceReceiverHint = findViewById(R.id.voice_receiver_hint);
        mWebAgreement = (WebView) findViewById(R.id.web_view);

        mBtnSend.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
        findViewById(R.id.invite_confirm).setOnClickListener(this);
        findViewById(R.id.tv_service_protocol).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        mEtCode.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChanged(View v, String inputText) {
                mTvBadCode.setVisibility(View.GONE);
                if (inputText.length() == CODE_LENGTH && !mLoggingIn) {
                    StatisticManager.onAction(STConst.ST_ACTION_LOGIN_SMS_ENTRY_COMPLETE);
                    mLoggingIn = true;
                    LoginEngine.getInstance().login(mPhone, inputText, mEtInvite.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int event : EVENTS) {
            XApp.self().getEventController().removeUIEventListener(event, this);
        }
        if (mTimer != null) {
            mTimer.onDestroy();
            mTimer = null;
        }
    }

    /**
     * One countdown per number; a countdown still running for it (also from an earlier visit) goes
     * on.
     */
    private void usePhone(String phone) {
        if (phone.equals(mPhone) && mTimer != null) {
            return;
        }
        mPhone = phone;
        if (mTimer != null) {
            mTimer.onDestroy();
        }
        mCounting = false;
        mTimer = new TimerHelper(TimerHelper.getLoginSmsType(phone));
        mTimer.setOnHistoryFindListener(new TimerHelper.OnHistoryListener() {
            @Override
            public void onHistoryTaskFind(int count) {
                mCounting = true;
            }

            @Override
            public void onHistoryTaskNotFind() {
                mCounting = false;
            }
        });
        mTimer.onCreate(this);
    }

    private void sendCode(boolean voice) {
        LoginEngine.getInstance().getSMSCode(this, mPhone, mRegistered ? "login" : "reg", voice ? "voice" : "sms");
    }

    private void showPage(View page) {
        mPagePhone.setVisibility(page == mPagePhone ? View.VISIBLE : View.GONE);
        mPageCode.setVisibility(page == mPageCode ? View.VISIBLE : View.GONE);
        mPageAgreement.setVisibility(page == mPageAgreement ? View.VISIBLE : View.GONE);
        if (page == mPageCode) {
            mActionBar.setTitle(getString(R.string.login_title_verification));
        } else if (page == mPageAgreement) {
            mActionBar.setTitle(getString(R.string.label_service_protocol));
        } else {
            mActionBar.setTitle(getString(R.string.login_title_name));
        }
    }

    private void showAgreement() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        if (setting == null || TextUtils.isEmpty(setting.agreements_url)) {
            ToastUtil.toastMsg(R.string.request_url_is_null);
            return;
        }
        if (!setting.agreements_url.equals(mWebAgreement.getUrl())) {
            mWebAgreement.loadUrl(setting.agreements_url);
        }
        showPage(mPageAgreement);
    }

    /**
     * Back from the code or agreement page returns to the phone page.
     */
    private boolean goBack() {
        if (mPagePhone.getVisibility() != View.VISIBLE) {
            showPage(mPagePhone);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (!goBack()) {
                    finish();
                }
                break;
            case R.id.btn_sms_send: {
                String phone = mEtPhone.getText().toString().trim();
                if (!phone.matches("1\\d{10}")) {
                    ToastUtil.toastMsg(R.string.login_invalid_input);
                    break;
                }
                StatisticManager.onAction(STConst.ST_ACTION_LOGIN_GET_SMS_CODE);
                usePhone(phone);
                mBtnSend.setEnabled(false);
                LoginEngine.getInstance().checkPhone(phone);
                break;
            }
            case R.id.invite_confirm: {
                String invite = mEtInvite.getText().toString().trim();
                if (!TextUtils.isEmpty(invite)) {
                    LoginEngine.getInstance().checkInvite(invite);
                }
                break;
            }
            case R.id.tv_service_protocol:
                StatisticManager.onAction(STConst.ST_ACTION_LOGIN_AGREEMENT_CLICK);
                showAgreement();
                break;
            case R.id.code_retry:
                StatisticManager.onAction(STConst.ST_ACTION_LOGIN_RETRY_SMS_CODE);
                sendCode(false);
                break;
            case R.id.btn_voice:
                StatisticManager.onAction(STConst.ST_ACTION_LOGIN_GET_VOICE_CODE);
                sendCode(true);
                mViewVoiceHint.setVisibility(View.GONE);
                mViewVoiceReceiverHint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 10130:
                mBtnSend.setEnabled(true);
                if (msg.obj instanceof CheckPhoneInfo && mPhone != null
                        && mPhone.equals(((CheckPhoneInfo) msg.obj).phone)) {
                    mRegistered = ((CheckPhoneInfo) msg.obj).i_ret == 1;
                    sendCode(false);
                }
                break;
            case 10131:
                mBtnSend.setEnabled(true);
                ToastUtil.toastMsg(R.string.login_invalid_input);
                break;
            case 10134:
                if (mPhone != null && mPhone.equals(msg.obj)) {
                    mTvCodePhone.setText(mPhone);
                    mTvBadCode.setVisibility(View.GONE);
                    showPage(mPageCode);
                    if (!mCounting) {
                        mCounting = true;
                        mTvTimer.setText(String.format(getString(R.string.login_code_cd), 60));
                        mTvTimer.setVisibility(View.VISIBLE);
                        mBtnRetry.setVisibility(View.INVISIBLE);
                        mTimer.saveCreateTimeCache();
                        mTimer.startTask();
                    }
                }
                break;
            case 10135:
                ToastUtil.toastMsg(R.string.login_sms_send_fail);
                break;
            case 10132:
                mTvInvalidInvite.setVisibility(View.GONE);
                ToastUtil.toastMsg(R.string.login_invite_ok);
                break;
            case 10133:
                mTvInvalidInvite.setVisibility(View.VISIBLE);
                break;
            case 10120:
                if (mLoggingIn) {
                    mLoggingIn = false;
                    IntentUtils.forward2Page(this, "main");
                    finish();
                }
                break;
            case 10121:
                if (mLoggingIn) {
                    mLoggingIn = false;
                    mEtCode.setText("");
                    mTvBadCode.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doTimerEvent(int count) {
        if (count <= 0) {
            mCounting = false;
            mTvTimer.setVisibility(View.INVISIBLE);
            mBtnRetry.setVisibility(View.VISIBLE);
        } else {
            mTvTimer.setText(String.format(getString(R.string.login_code_cd), count));
            mTvTimer.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.INVISIBLE);
        }
    }
}
