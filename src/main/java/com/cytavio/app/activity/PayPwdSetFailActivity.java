/*
 * Shows the failure screen after a pay password reset or modify. It reads the action type and
 * error message from the launching intent, reports a page exposure for the two known types, then
 * fills the error text and the customer-service contacts from the app settings. onCreate must run
 * initIntentData, initView and initData in that order, because initData writes into the views that
 * initView looks up. The same type also picks the page id that getActivityPageId returns, falling
 * back to the base class for any other value.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.cytavio.app.XLog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.AppSetting;
import com.cytavio.x2.R;

public class PayPwdSetFailActivity extends BaseActivity implements UIEventListener {

    private String mErrorMsg;
    public static final String KEY_ERROR_MSG = "error_msg";

    public static final String KEY_ACTION_TYPE = "action_type";
    public static final int TYPE_RESET_PASSWORD = 1;
    public static final int TYPE_MODIFY_PASSWORD = 2;

    /**
     * Stays 0 when the intent has no action type. 0 matches neither case, so no exposure is
     * reported and getActivityPageId uses the base page id.
     */
    private int mType = 0;

    //错误信息
    private TextView mTvErrMsg;

    //在线客服控件
    private TextView mTvWeiXin;
    private TextView mTvQqNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_set_fail_layout);
        initIntentData();
        initView();
        initData();
    }

    private void initIntentData() {
        Intent data = getIntent();
        mType = data.getIntExtra(KEY_ACTION_TYPE, 0);
        // Null when the extra is absent; initData passes it to the error view as is.
        mErrorMsg = data.getStringExtra(KEY_ERROR_MSG);

        switch (mType) {
            case TYPE_RESET_PASSWORD:
                StatisticManager.pageExposure(STConst.ST_PAGE_RESET_PASSWORD_FAIL);
                break;
            case TYPE_MODIFY_PASSWORD:
                StatisticManager.pageExposure(STConst.ST_PAGE_MODIFY_PASSWORD_FAIL);
                break;
        }
    }

    private void initData() {
        initSettingData();
        mTvErrMsg.setText(mErrorMsg);
    }

    private void initSettingData() {
        AppSetting setting = AppSettingEngine.getInstance().getSetting();
        // With no settings loaded, both contact views keep the text they have in the layout.
        if (setting != null) {
            mTvWeiXin.setText("微信号-" + setting.weixin_name);
            mTvQqNumber.setText("QQ号 -" + setting.qq_number);
        }
    }

    private void initView() {
        mTvErrMsg = (TextView) findViewById(R.id.err_msg);
        mTvWeiXin = (TextView) findViewById(R.id.weixin);
        mTvQqNumber = (TextView) findViewById(R.id.qq_number);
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
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        // No message id is handled here; each event is only logged.
        switch (msg.what) {

        }
    }

    @Override
    public long getActivityPageId() {
        long pageId;
        switch (mType) {
            case TYPE_RESET_PASSWORD:
                pageId = STConst.ST_PAGE_RESET_PASSWORD_FAIL;
                break;
            case TYPE_MODIFY_PASSWORD:
                pageId = STConst.ST_PAGE_MODIFY_PASSWORD_FAIL;
                break;
            default:
                pageId = super.getActivityPageId();
                break;
        }
        return pageId;
    }
}
