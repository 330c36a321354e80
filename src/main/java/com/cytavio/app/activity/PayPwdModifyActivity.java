/*
 * Changes the pay password in stages. On creation it launches PayPwdCheckActivity in modify mode
 * to get the old password, then collects a new password and a confirmation on two pages of one
 * layout, and sends old and new to PayPwdEngine.modifyPayPwd. The old password comes back in
 * onActivityResult, and a result other than RESULT_OK finishes this page. mCurrentPage records
 * which page is shown, so the action-bar button and the back key step from confirmation back to
 * entry before leaving. The engine's answer arrives as one of two UI events, which open a success
 * or a failure page.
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
 * 修改支付密码页面
 */
public class PayPwdModifyActivity extends BaseActivity implements UIEventListener, OnTextChangeListener {

    /**
     * Matches the request in onCreate with the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CHECK_OLD_PASSWORD = 100;
    /**
     * Old password returned by the check page. It is null until that result arrives, and it is
     * compared with the new password so the two cannot be the same.
     */
    private String mOldPassword;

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
        setContentView(R.layout.pay_pwd_modify_layout);

        // Both numbers are removed again in onDestroy.
        XApp.self().getEventController().addUIEventListener(10292, this);
        XApp.self().getEventController().addUIEventListener(10293, this);

        //启动验证旧的支付密码页面
        Intent intent = new Intent(this, PayPwdCheckActivity.class);
        intent.putExtra(PayPwdCheckActivity.KEY_CHECK_TYPE, PayPwdCheckActivity.TYPE_MODIFY_PASSWORD);
        // The check page is started before the views are built, and its answer reaches
        // onActivityResult only later.
        startActivityForResult(intent, REQUEST_CODE_CHECK_OLD_PASSWORD);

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
        XApp.self().getEventController().removeUIEventListener(10292, this);
        XApp.self().getEventController().removeUIEventListener(10293, this);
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
        // Both fields and both cached strings are cleared so a retry starts empty, and
        // mCurrentPage is reset so that back leaves the activity.
        mEtNewPwd.setText("");
        mEtConfirmPwd.setText("");
        mPassword = "";
        mPasswordConfirm = "";
        mCurrentPage = INDEX_PAGE_NEW_PASSWORD;
    }

    private void showConfirmPasswordPage() {
        mPageConfirmPwd.setVisibility(View.VISIBLE);
        mPageNewPwd.setVisibility(View.GONE);
        // Only visibility and mCurrentPage change; both fields keep their text.
        mCurrentPage = INDEX_PAGE_CONFIRM_PASSWORD;
    }

    @Override
    public void onTextChanged(View view, String text) {
        // One listener serves both edits, told apart by view id.
        switch (view.getId()) {
            case R.id.password_input:
                mPassword = text;
                // At full length the new password must differ from mOldPassword. An equal one only
                // shows a toast and stays on this page with the text still in the field.
                if (mPassword.length() == mEtNewPwd.getPasswordLength()) {
                    if (mPassword.equals(mOldPassword)) {
                        ToastUtil.toastMsg("输入的密码不能与原密码一致");
                    } else {
                        showConfirmPasswordPage();
                    }
                }
                break;

            case R.id.password_confirm_input:
                mPasswordConfirm = text;
                if (mPasswordConfirm.length() == mEtConfirmPwd.getPasswordLength()) {
                    // A full confirmation equal to mPassword sends the change. A mismatch only
                    // shows a toast and stays on the confirmation page.
                    if (mPassword.equals(mPasswordConfirm)) {
                        PayPwdEngine.getInstance().modifyPayPwd(mOldPassword, mPassword);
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
            // Finishes first, then opens the success page with action_type 2, the same value this
            // flow passes to the failure page.
            case 10292: {
                    finish();
                    Intent intent = new Intent(this, PayPwdSetSucActivity.class);
                    intent.putExtra("action_type", 2);
                    startActivity(intent);
                }
                break;

            case 10293: {
                    Intent intentFail = new Intent(this, PayPwdSetFailActivity.class);
                    intentFail.putExtra("action_type", 2);
                    // Stays an empty message when the payload is not an XResponse.
                    String errMsg = "";
                    if (message.obj instanceof XResponse) {
                        XResponse response = (XResponse) message.obj;
                        errMsg = response.message;
                    }
                    intentFail.putExtra("error_msg", errMsg);
                    startActivity(intentFail);
                    // After the failure page is opened, the form returns to an empty new-password
                    // page for another try.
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
        if (requestCode == REQUEST_CODE_CHECK_OLD_PASSWORD) {
            // RESULT_OK carries the old password. Any other result, such as the check page closing
            // without success, finishes this activity as well.
            if (resultCode == Activity.RESULT_OK) {
                mOldPassword = data.getStringExtra(PayPwdCheckActivity.KEY_OLD_PASSWORD);
            } else {
                finish();
            }
        }
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_MODIFY_PASSWORD;
    }
}
