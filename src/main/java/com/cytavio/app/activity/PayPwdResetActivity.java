/*
 * Resets a forgotten pay password. It first launches SmsCodeCheckActivity with action_type 1 and
 * keeps the sms_code it returns, then collects a new password and a confirmation on two pages, and
 * passes the code and the password to PayPwdEngine.resetPayPwd. A result other than RESULT_OK from
 * the SMS step finishes this page. mCurrentPage drives the action-bar button and the back key,
 * stepping from confirmation to entry before leaving. Events 10294 and 10295 carry the engine's
 * answer and open the success or failure page; PayPwdCheckActivity also closes on these same
 * numbers.
 */
package com.cytavio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.component.edit.OnTextChangeListener;
import com.cytavio.app.component.edit.PasswordEdit;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.XResponse;
import com.cytavio.x2.R;

/**
 * 忘记支付密码页面
 */
public class PayPwdResetActivity extends BaseActivity implements UIEventListener, OnTextChangeListener {

    /**
     * Matches the SMS request in onCreate with the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CHECK_SMS_CODE = 100;
    /**
     * Code returned by the SMS page; it is null until onActivityResult receives RESULT_OK.
     */
    private String mSmsCode;

    private ActionBar mActionBar;

    private View mPageNewPwd;
    private View mPageConfirmPwd;

    private PasswordEdit mEtNewPwd;
    private PasswordEdit mEtConfirmPwd;

    private String mPassword;
    private String mPasswordConfirm;

    private static final int INDEX_PAGE_NEW_PASSWORD = 0;
    private static final int INDEX_PAGE_CONFIRM_PASSWORD = 1;
    /**
     * Tracks which of the two pages is visible; it starts on new-password entry.
     */
    private int mCurrentPage = INDEX_PAGE_NEW_PASSWORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pwd_reset_layout);

        // Both numbers are removed again in onDestroy.
        XApp.self().getEventController().addUIEventListener(10294, this);
        XApp.self().getEventController().addUIEventListener(10295, this);

        //启动短信验证页面
        Intent intent = new Intent(this, SmsCodeCheckActivity.class);
        intent.putExtra("action_type", 1);
        // The SMS page is started before the views are built, and its result reaches
        // onActivityResult only later.
        startActivityForResult(intent, REQUEST_CODE_CHECK_SMS_CODE);

        initView();
        initListener();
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
        XApp.self().getEventController().removeUIEventListener(10294, this);
        XApp.self().getEventController().removeUIEventListener(10295, this);
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mPageNewPwd = findViewById(R.id.new_password_page);
        mPageConfirmPwd = findViewById(R.id.password_confirm_page);
        mEtNewPwd = (PasswordEdit) findViewById(R.id.password_input);
        mEtConfirmPwd = (PasswordEdit) findViewById(R.id.password_confirm_input);
    }

    private void initListener() {
        mActionBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mEtNewPwd.setOnTextChangeListener(this);
        mEtConfirmPwd.setOnTextChangeListener(this);
    }

    private void showNewPasswordPage() {
        mPageConfirmPwd.setVisibility(View.GONE);
        mPageNewPwd.setVisibility(View.VISIBLE);
        // Clears both fields and both cached strings so a retry starts empty, and resets
        // mCurrentPage so that back leaves the activity.
        mEtNewPwd.setText("");
        mEtConfirmPwd.setText("");
        mPassword = "";
        mPasswordConfirm = "";
        mCurrentPage = INDEX_PAGE_NEW_PASSWORD;
    }

    private void showConfirmPasswordPage() {
        mPageConfirmPwd.setVisibility(View.VISIBLE);
        mPageNewPwd.setVisibility(View.GONE);
        // Only visibility and mCurrentPage change; the entered text stays in place.
        mCurrentPage = INDEX_PAGE_CONFIRM_PASSWORD;
    }

    @Override
    public void onTextChanged(View view, String text) {
        switch (view.getId()) {
            case R.id.password_input:
                mPassword = text;
                // With no old password to compare, reaching full length moves straight to the
                // confirmation page.
                if (mPassword.length() == mEtNewPwd.getPasswordLength()) {
                    showConfirmPasswordPage();
                }
                break;

            case R.id.password_confirm_input:
                mPasswordConfirm = text;
                if (mPasswordConfirm.length() == mEtConfirmPwd.getPasswordLength()) {
                    // A full, matching confirmation sends the reset with the stored SMS code. A
                    // mismatch only shows a toast.
                    if (mPassword.equals(mPasswordConfirm)) {
                        PayPwdEngine.getInstance().resetPayPwd(mSmsCode, mPassword);
                    } else {
                        ToastUtil.toastMsg("两次输入密码不一致");
                    }
                }
                break;

            default: break;
        }
    }

    @Override
    public void handleUIEvent(Message message) {
        XLog.d("handleUIEvent " + message.what);
        switch (message.what) {
            // Finishes first, then opens the success page with action_type 1, the same value this
            // flow passes to the failure page.
            case 10294: {
                finish();
                Intent intent = new Intent(this, PayPwdSetSucActivity.class);
                intent.putExtra("action_type", 1);
                startActivity(intent);
            }
            break;

            case 10295: {
                Intent intentFail = new Intent(this, PayPwdSetFailActivity.class);
                intentFail.putExtra("action_type", 1);
                // Stays an empty message when the payload is not an XResponse.
                String errMsg = "";
                if (message.obj instanceof XResponse) {
                    XResponse response = (XResponse) message.obj;
                    errMsg = response.message;
                }
                intentFail.putExtra("error_msg", errMsg);
                startActivity(intentFail);
                // After the failure page is opened, the form returns to an empty new-password page
                // for another try.
                showNewPasswordPage();
            }
            break;

            default:
                break;
        }
    }

    private void back() {
        // From confirmation, back returns to entry and clears the input; from entry it closes the
        // activity.
        if (mCurrentPage == INDEX_PAGE_NEW_PASSWORD) {
            finish();
        } else if (mCurrentPage == INDEX_PAGE_CONFIRM_PASSWORD) {
            showNewPasswordPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is consumed so it follows back() rather than the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHECK_SMS_CODE) {
            // RESULT_OK carries the SMS code under "sms_code"; any other result finishes this
            // activity too.
            if (resultCode == Activity.RESULT_OK) {
                mSmsCode = data.getStringExtra("sms_code");
            } else {
                finish();
            }
        }
    }

    @Override
    public long getActivityPageId() {
        // Fixed page id reported for this screen.
        return STConst.ST_PAGE_RESET_PASSWORD;
    }
}
