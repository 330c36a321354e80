/*
 * Asks for the current pay password, either before it is changed or to confirm identity, and
 * reports back to the caller. The int extra under KEY_CHECK_TYPE picks the title, the hint and the
 * statistics. Once the typed text reaches the edit's password length, it goes to
 * PayPwdEngine.checkPayPwd. The answer comes back later as a numbered UI event on handleUIEvent:
 * one event hands the typed password back through setResult and closes, and two others show a
 * toast and clear the field. The forgot-password link opens PayPwdResetActivity, and the events
 * that page reacts to also close this one.
 */
package com.cytavio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.edit.OnTextChangeListener;
import com.cytavio.app.component.edit.PasswordEdit;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;
import com.cytavio.x2.R;

/**
 * 输入支付密码页面：修改支付密码时验证旧的支付密码，或验证身份
 */
public class PayPwdCheckActivity extends BaseActivity implements UIEventListener {

    /**
     * Result extra that carries the typed password; PayPwdModifyActivity reads it in
     * onActivityResult as the old password.
     */
    public static final String KEY_OLD_PASSWORD = "old_password";
    /**
     * Launch extra that selects the mode, read as an int; its value should be one of the TYPE_
     * constants below.
     */
    public static final String KEY_CHECK_TYPE = "action_type";

    public static final int TYPE_MODIFY_PASSWORD = 0;//修改密码
    public static final int TYPE_VERIFY_IDENTITY = 1;//身份验证

    /**
     * Mode read from the launch intent. It is -1 when the extra is missing, and then no title,
     * hint or mode statistic is set, and getActivityPageId uses the base id.
     */
    private int mType;

    private ActionBar mActionBar;
    private String mActionBarTitle;

    private View mViewForgetPwd;

    private TextView mTvInputHint;
    private PasswordEdit mEtPassword;

    /**
     * Latest full text of the password edit, kept so the success event can return it to the
     * caller.
     */
    private String mPassword;

    private String mInputHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_check_layout);

        XApp.self().getEventController().addUIEventListener(10296, this);
        XApp.self().getEventController().addUIEventListener(10297, this);
        XApp.self().getEventController().addUIEventListener(10298, this);
        XApp.self().getEventController().addUIEventListener(10294, this);
        XApp.self().getEventController().addUIEventListener(10295, this);

        // initIntentData must run before initView, because initView shows the title and hint that
        // it sets.
        initIntentData();
        initView();
        initListener();
    }

    private void initIntentData() {
        mType = getIntent().getIntExtra(KEY_CHECK_TYPE, -1);
        // Only the two known types set texts; any other value leaves mActionBarTitle and
        // mInputHint null.
        switch (mType) {
            case TYPE_MODIFY_PASSWORD:
                mActionBarTitle = "修改支付密码";
                mInputHint = "请输入原支付密码（6位数字）";
                break;

            case TYPE_VERIFY_IDENTITY:
                // Only the identity-verification mode records this page exposure; the modify mode
                // records nothing here.
                StatisticManager.pageExposure(STConst.ST_PAGE_FINANCE_PAY_PASSWORD_VERIFY);
                mActionBarTitle = "身份验证";
                mInputHint = "请输入支付密码（6位数字），以验证身份";
                break;
        }
        if (activityNeedAutoExposure()) {
            activityExposureReport();
        }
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
        // Removes each of the five event numbers registered in onCreate, one for one.
        XApp.self().getEventController().removeUIEventListener(10296, this);
        XApp.self().getEventController().removeUIEventListener(10297, this);
        XApp.self().getEventController().removeUIEventListener(10298, this);
        XApp.self().getEventController().removeUIEventListener(10294, this);
        XApp.self().getEventController().removeUIEventListener(10295, this);
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        // The title comes from the mode and is null for an unknown mode.
        mActionBar.setTitle(mActionBarTitle);

        mEtPassword = (PasswordEdit) findViewById(R.id.password_input);

        mViewForgetPwd = findViewById(R.id.forget_pwd);

        mTvInputHint = (TextView) findViewById(R.id.input_hint);
        mTvInputHint.setText(mInputHint);
    }

    private void initListener() {
        mViewForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only identity verification logs the forgot-password click; both modes, and an
                // unknown one, then open the reset page.
                switch (mType) {
                    case TYPE_MODIFY_PASSWORD:
                        break;

                    case TYPE_VERIFY_IDENTITY:
                        StatisticManager.onAction(STConst.ST_ACTION_FINANCE_PAY_PASSWORD_VERIFY_FORGET_PASSWORD_CLICK);
                        break;
                }
                Intent intent = new Intent(PayPwdCheckActivity.this, PayPwdResetActivity.class);
                startActivity(intent);
            }
        });

        mEtPassword.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChanged(View view, String text) {
                mPassword = text;
                // The check is sent only when the length equals the edit's configured length. With
                // a length of 6, for example, the sixth digit triggers the call, and shorter text
                // only updates mPassword.
                if (mPassword.length() == mEtPassword.getPasswordLength()) {
                    PayPwdEngine.getInstance().checkPayPwd(mPassword);
                }
            }
        });
    }

    @Override
    public void handleUIEvent(Message message) {
        XLog.d("handleUIEvent " + message.what);
        switch (message.what) {
            // 10294 and 10295 are the numbers PayPwdResetActivity handles, so either event also
            // closes this page while it is open under that flow.
            case 10294:
                finish();
                break;

            case 10295:
                finish();
                break;

            // Returns the password just typed under KEY_OLD_PASSWORD with RESULT_OK and then
            // closes. PayPwdModifyActivity takes its old password from this result.
            case 10296: {
                Intent intent = new Intent();
                intent.putExtra(KEY_OLD_PASSWORD, mPassword);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;

            case 10297:
                // Only an Integer payload shows the toast and clears the field; any other payload
                // is ignored.
                if (message.obj instanceof Integer) {
                    ToastUtil.toastMsg("校验密码失败" + message.obj);
                    mEtPassword.setText("");
                }
                break;

            case 10298: {
                XResponse response = (XResponse) message.obj;
                // The field is cleared before the toast, whatever the response code, so the user
                // can type again.
                mEtPassword.setText("");
                // For 4003 the remaining tries are 3 minus i_ret, so i_ret 1 shows 2. 4005 shows
                // the lock message, and any other code shows i_ret after the failure text.
                if (response.code == 4003) {
                    ToastUtil.toastMsg("支付密码错误,您还可输入" + (3 - response.i_ret) + "次");
                } else if (response.code == 4005) {
                    ToastUtil.toastMsg("您输入的密码错误超过3次，锁定一小时");
                } else {
                    ToastUtil.toastMsg("校验密码失败" + response.i_ret);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public long getActivityPageId() {
        long pageId;
        // Identity verification reports its own fixed page id; the modify mode and any unknown
        // mode use the base class id.
        switch (mType) {
            case TYPE_MODIFY_PASSWORD:
                pageId = super.getActivityPageId();
                break;

            case TYPE_VERIFY_IDENTITY:
                pageId = 3170801000000L;
                break;

            default:
                pageId = super.getActivityPageId();
                break;
        }
        return pageId;
    }
}
