/*
 * Shows why an order payment failed by mapping the integer extra under KEY_ACTION_ERROR_CODE to a
 * message. onCreate reads the intent before initData puts the message on screen. Back home sends
 * event 10420, which OrderCreateActivity answers by finishing, then closes this screen. Retry only
 * closes it, returning to the order screen.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.x2.R;

public class OrderCreateFailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras key under which OrderCreateActivity.onPayFail passes the error code.
     */
    public static final String KEY_ACTION_ERROR_CODE = "error_code";
    private View mViewBackHome;
    private View mViewRetry;
    private String mErrorMsg;
    private TextView mTvFailReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create_fail_layout);
        initIntentData();
        initView();
        initData();
        initListener();
    }


    private void initIntentData() {
        // A missing extra gives -1, which falls to the generic system error message like any other
        // unlisted code.
        int errorCode = getIntent().getIntExtra(KEY_ACTION_ERROR_CODE, -1);
        switch (errorCode) {
            case 4004:
                mErrorMsg = "您的余额不足！";
                break;
            case 4003:
                mErrorMsg = "您的订单已经过期，请重新付款！";
                break;
            default:
                mErrorMsg = "系统异常，请联系客服！";
                break;
        }
    }

    private void initView() {
        mViewBackHome = findViewById(R.id.back_home);
        mViewRetry = findViewById(R.id.retry);
        mTvFailReason = (TextView) findViewById(R.id.fail_reason);
    }

    private void initListener() {
        mViewBackHome.setOnClickListener(this);
        mViewRetry.setOnClickListener(this);
    }

    private void initData() {
        mTvFailReason.setText(mErrorMsg);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_home:
                // Sent before finishing so the order screen underneath closes too, leaving neither
                // screen on the back stack.
                XApp.sendEvent(10420);
                finish();
                break;
            case R.id.retry:
                // Closes only this screen, so the user lands back on the order screen with its
                // password overlay hidden.
                finish();
                break;
        }
    }
}
