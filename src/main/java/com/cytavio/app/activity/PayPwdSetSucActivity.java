/*
 * Shows the success screen after a pay password reset or modify, and closes when the back view is
 * tapped. The action type from the launching intent decides which page exposure initIntentData
 * reports and which page id getActivityPageId returns. Any other value, including the default 0,
 * reports nothing and defers to the base page id. initView must run before initListener, which
 * attaches the click handler to the view that initView found.
 */
package com.cytavio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.x2.R;

public class PayPwdSetSucActivity extends BaseActivity {

    /**
     * Key and type values are the same as those of PayPwdSetFailActivity.
     */
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final int TYPE_RESET_PASSWORD = 1;
    public static final int TYPE_MODIFY_PASSWORD = 2;

    //返回
    private View mViewBack;

    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_set_success_layout);
        initIntentData();
        initView();
        initListener();
    }

    private void initIntentData() {
        mType = getIntent().getIntExtra(KEY_ACTION_TYPE, 0);
        switch (mType) {
            case TYPE_RESET_PASSWORD:
                StatisticManager.pageExposure(STConst.ST_PAGE_RESET_PASSWORD_SUCCESS);
                break;
            case TYPE_MODIFY_PASSWORD:
                StatisticManager.pageExposure(STConst.ST_PAGE_MODIFY_PASSWORD_SUCCESS);
                break;
        }
    }

    private void initListener() {
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only this screen; nothing else is reported on the way out.
                finish();
            }
        });
    }

    private void initView() {
        mViewBack = findViewById(R.id.back);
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
    public long getActivityPageId() {
        long pageId;
        switch (mType) {
            case TYPE_RESET_PASSWORD:
                pageId = STConst.ST_PAGE_RESET_PASSWORD_SUCCESS;
                break;
            case TYPE_MODIFY_PASSWORD:
                pageId = STConst.ST_PAGE_MODIFY_PASSWORD_SUCCESS;
                break;
            default:
                pageId = super.getActivityPageId();
                break;
        }
        return pageId;
    }
}
