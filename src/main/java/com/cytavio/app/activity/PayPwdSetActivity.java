/*
 * Sets a pay password for the first time. A new password is typed on one page and repeated on a
 * confirmation page, and when the two match it goes to PayPwdEngine.setPayPwd. Unlike the modify
 * and reset pages, no earlier check page is launched. Events 10290 and 10291 carry the answer: the
 * first closes the page, and the second shows a toast for an Integer payload and leaves the form
 * as it is. mCurrentPage makes back step from confirmation to entry before leaving.
 */
package com.cytavio.app.activity;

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
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.x2.R;

/**
 * 设置支付密码页面
 */
public class PayPwdSetActivity extends BaseActivity implements UIEventListener, OnTextChangeListener {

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
        setContentView(R.layout.pay_pwd_set_layout);

        // Both numbers are removed again in onDestroy.
        XApp.self().getEventController().addUIEventListener(10290, this);
        XApp.self().getEventController().addUIEventListener(10291, this);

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
        XApp.self().getEventController().removeUIEventListener(10290, this);
        XApp.self().getEventController().removeUIEventListener(10291, this);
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
        mCurrentPage = INDEX_PAGE_CONFIRM_PASSWORD;
    }

    @Override
    public void onTextChanged(View view, String text) {
        // One listener serves both edits, told apart by view id.
        switch (view.getId()) {
            case R.id.password_input:
                mPassword = text;
                if (mPassword.length() == mEtNewPwd.getPasswordLength()) {
                    // Logged each time the first entry reaches full length, just before the
                    // confirmation page is shown.
                    StatisticManager.onAction(STConst.ST_ACTION_PASSWORD_SET_ENTRY_COMPLETE);
                    showConfirmPasswordPage();
                }
                break;

            case R.id.password_confirm_input:
                mPasswordConfirm = text;
                if (mPasswordConfirm.length() == mEtConfirmPwd.getPasswordLength()) {
                    // Logged when the confirmation is complete, whether or not it matches the
                    // first entry.
                    StatisticManager.onAction(STConst.ST_ACTION_PASSWORD_SET_ENTRY_CONFIRM_COMPLETE);
                    // Only a match sends the password; a mismatch shows a toast and stays on the
                    // confirmation page.
                    if (mPassword.equals(mPasswordConfirm)) {
                        PayPwdEngine.getInstance().setPayPwd(mPassword);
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
            case 10290:
                finish();
                break;

            case 10291:
                // Only an Integer payload shows the failure toast, with that number appended; the
                // input is left as typed.
                if (message.obj instanceof Integer) {
                    ToastUtil.toastMsg("设置密码失败" + ((Integer) message.obj).intValue());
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
}
