package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.edit.OnTextChangeListener;
import com.cytavio.app.component.edit.SmsCodeEdit;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.business.TimerHelper;
import com.cytavio.x2.R;

/**
 * 短信验证码校验
 */
public class SmsCodeCheckActivity extends BaseActivity implements UIEventListener, View.OnClickListener, TimerHelper.OnTimerTaskGapListener {
    private ActionBar mActionBar;
    //Phone
    private TextView mTvPhone;
    //code
    private View mViewCodeHint;
    private View mViewErrorHint;
    private SmsCodeEdit mEtCodeInput;//验证码输入控件
    private TextView mTvCodeTimer;
    private View mBtnRetry;
    //Voice
    private View mViewVoiceHint;
    private View mBtnVoice;
    private View mViewVoiceReceiverHint;
    // SMS code
    private String mSmsCode = null;
    //extra
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_SMS_CODE = "sms_code";
    public static final int TYPE_FORGET_PAY_PASSWORD = 1;//忘记支付密码
    private int mType;
    private String mSmsRequestType;
    private String mActionBarTitle;
    private long mPageId;
    //Timer
    private TimerHelper timerHelper;

    //Override Function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_code_check_layout);
        //initData
        initIntentData();
        initView();
        initData();
        initListener();
        //regist
        XApp.self().getEventController().addUIEventListener(10136, this);
        XApp.self().getEventController().addUIEventListener(10137, this);
        XApp.self().getEventController().addUIEventListener(10134, this);
        XApp.self().getEventController().addUIEventListener(10135, this);
        //timer
        if (null == timerHelper) {
            timerHelper = new TimerHelper("MODIFY_PAY_PWD");
            timerHelper.setOnHistoryFindListener(new TimerHelper.OnHistoryListener() {
                @Override
                public void onHistoryTaskFind(int unfinishedSeconds) {
                    ToastUtil.toastMsg("信息已经发送，" + unfinishedSeconds + "s后可重新发送");
                }

                @Override
                public void onHistoryTaskNotFind() {
                    //获取验证码
                    getSmsCode(false);
                }
            });
            timerHelper.onCreate(this);
        }
    }//end

    private void initListener() {
        //输入监听
        mEtCodeInput.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChanged(View v, String czText) {
                mSmsCode = czText;
                if (czText.length() == mEtCodeInput.getPasswordLength()) {
                    PayPwdEngine.getInstance().checkSmsCode(mSmsCode);
                }//end
            }
        });
    }//end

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
        //unregist
        XApp.self().getEventController().removeUIEventListener(10136, this);
        XApp.self().getEventController().removeUIEventListener(10137, this);
        XApp.self().getEventController().removeUIEventListener(10134, this);
        XApp.self().getEventController().removeUIEventListener(10135, this);
        //destroy
        if (null != timerHelper) {
            timerHelper.onDestroy();
            timerHelper = null;
        }//end
    }//end

    private void initIntentData() {
        mType = getIntent().getIntExtra(KEY_ACTION_TYPE, -1);
        switch (mType) {
            case TYPE_FORGET_PAY_PASSWORD:
                mSmsRequestType = "resetpaypass";
                mActionBarTitle = "忘记支付密码";
                mPageId = 212L;
                break;
            default:
                mSmsRequestType = "";
                mActionBarTitle = "";
                mPageId = -1;
                break;
        }//end
    }//end

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle(mActionBarTitle);
        //phone & code
        mViewCodeHint = findViewById(R.id.code_hint);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPhone.setText(Settings.get().getPhone());
        //code
        mViewErrorHint = findViewById(R.id.code_error_hint);
        mTvCodeTimer = (TextView) findViewById(R.id.code_timer);
        mBtnRetry = findViewById(R.id.code_retry);
        mBtnRetry.setOnClickListener(this);
        mEtCodeInput = (SmsCodeEdit) findViewById(R.id.sms_code);
        //Voice
        mViewVoiceHint = findViewById(R.id.voice_hint);
        mBtnVoice = findViewById(R.id.btn_voice);
        mViewVoiceReceiverHint = findViewById(R.id.voice_receiver_hint);
        //OnClick
        mBtnVoice.setOnClickListener(this);
    }//end

    private void initData() {
    }//end

    //fun
    private void getSmsCode(boolean bVoice) {
        PayPwdEngine.getInstance().getSMSCode(mSmsRequestType, (bVoice ? "voice" : "sms"));
    }//end

    @Override
    public long getActivityPageId() {
        return mPageId;
    }

    //Override Function
    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            //Success
            case 10136:
                Intent intent = new Intent();
                intent.putExtra(KEY_SMS_CODE, mSmsCode);
                setResult(RESULT_OK, intent);
                finish();
                break;
            //Failed
            case 10137:
                ToastUtil.toastMsg("短信验证码错误");
                break;
            //Send
            case 10134:
                XLog.d("UI_EVENT_SEND_SMS_SUCCESS");
                mViewCodeHint.setVisibility(View.VISIBLE);
                mViewErrorHint.setVisibility(View.INVISIBLE);
                //time
                mTvCodeTimer.setText(String.format(getResources().getString(R.string.login_code_cd), 60));
                mTvCodeTimer.setVisibility(View.VISIBLE);
                mBtnRetry.setVisibility(View.INVISIBLE);
                //timer
                if (null != timerHelper) {
                    timerHelper.saveCreateTimeCache();
                    timerHelper.startTask();
                }//end
                break;
            default:
                break;
        }
    }//end

    @Override
    public void onClick(View v) {
        v.setClickable(false);
        switch (v.getId()) {
            //Retry Button
            case R.id.code_retry:
                getSmsCode(false);
                mBtnRetry.setVisibility(View.INVISIBLE);
                mTvCodeTimer.setText(String.format(getResources().getString(R.string.login_code_cd), 60));
                mTvCodeTimer.setVisibility(View.VISIBLE);
                //timer
                if (null != timerHelper) {
                    timerHelper.saveCreateTimeCache();
                    timerHelper.startTask();
                }//end
                StatisticManager.onAction(STConst.ST_ACTION_FORGET_PASSWORD_RETRY_SMS_CODE);
                break;
            //Voice
            case R.id.btn_voice:
                getSmsCode(true);
                mViewVoiceHint.setVisibility(View.GONE);
                mViewVoiceReceiverHint.setVisibility(View.VISIBLE);
                StatisticManager.onAction(STConst.ST_ACTION_FORGET_PASSWORD_VOICE_CODE);
                break;
            default:
                break;
        }//end
        v.setClickable(true);
    }//end

    @Override
    public void doTimerEvent(int seconds) {
        if (seconds <= 0) {
            mBtnRetry.setVisibility(View.VISIBLE);
            mTvCodeTimer.setVisibility(View.INVISIBLE);
        } else {
            mTvCodeTimer.setText(String.format(getResources().getString(R.string.login_code_cd), seconds));
            mTvCodeTimer.setVisibility(View.VISIBLE);
        }//end
    }//end
}//end
