/*
 * Runs identity verification by switching between two fragments taken from the layout, an entry
 * form and a confirmation view, in response to numbered UI events. onCreate hides the confirmation
 * fragment and asks BaseInfoEngine for base info, which arrives as event 10346 and fills the form.
 * An Intent in event 10348 switches to the confirmation view, and 10349 switches back. Event 10340
 * opens the finance page and closes this screen; 10341 shows either the check result layout or a
 * message.
 */
package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cytavio.app.XApp;
import com.cytavio.app.component.ActionBar;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.fragment.IdConfirmFragment;
import com.cytavio.app.fragment.IdentityFragment;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.x2.R;

public class IdentityAuthActivity extends BaseActivity implements UIEventListener {

    private View mViewCheckResult;
    private ActionBar mActionBar;
    private FragmentManager mFragManager;
    private IdentityFragment mFragId;
    private IdConfirmFragment mFragIdConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        // All five listeners are added here and removed in onDestroy, so events are handled even
        // while the screen is stopped.
        XApp.self().getEventController().addUIEventListener(10346, this);
        XApp.self().getEventController().addUIEventListener(10349, this);
        XApp.self().getEventController().addUIEventListener(10348, this);
        XApp.self().getEventController().addUIEventListener(10340, this);
        XApp.self().getEventController().addUIEventListener(10341, this);
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mViewCheckResult = findViewById(R.id.layout_check_result);
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFragManager = getSupportFragmentManager();
        mFragId = (IdentityFragment) mFragManager.findFragmentById(R.id.fragment_identity);
        mFragIdConfirm = (IdConfirmFragment) mFragManager.findFragmentById(R.id.fragment_id_confirm);
        // Only the entry form is visible at the start. commitAllowingStateLoss does not throw if
        // the state has already been saved, but the change can then be lost when the activity is
        // restored.
        FragmentTransaction ft = mFragManager.beginTransaction();
        ft.hide(mFragIdConfirm);
        ft.commitAllowingStateLoss();
        BaseInfoEngine.getInstance().getBaseInfoAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XApp.self().getEventController().removeUIEventListener(10346, this);
        XApp.self().getEventController().removeUIEventListener(10349, this);
        XApp.self().getEventController().removeUIEventListener(10348, this);
        XApp.self().getEventController().removeUIEventListener(10340, this);
        XApp.self().getEventController().removeUIEventListener(10341, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RiskControlEngine.getInstance().uploadRCLog("授权", "实名认证", null, "开始-曝光");
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 10346:
                // The form is filled only when msg.obj is a BaseInfo.
                if ((msg.obj instanceof BaseInfo) && mFragId != null) {
                    mFragId.setData((BaseInfo) msg.obj);
                }
                break;
            case 10348:
                // The Intent is given to the confirmation fragment before that fragment is shown.
                if ((msg.obj instanceof Intent) && mFragIdConfirm != null) {
                    mFragIdConfirm.setData((Intent)msg.obj);
                    FragmentTransaction ft = mFragManager.beginTransaction();
                    ft.hide(mFragId);
                    ft.show(mFragIdConfirm);
                    ft.commitAllowingStateLoss();
                }
                break;
            case 10349:
                FragmentTransaction ft = mFragManager.beginTransaction();
                ft.hide(mFragIdConfirm);
                ft.show(mFragId);
                ft.commitAllowingStateLoss();
                break;
            case 10340:
                StatisticManager.onAction(STConst.ST_ACTION_MAIN_ACTIVATE_NOW);
                // The check result layout is hidden and the form's loading view is removed before
                // leaving for the finance page.
                mViewCheckResult.setVisibility(View.GONE);
                mFragId.hideLoadingView();
                IntentUtils.forward2Page(this, "finance");
                finish();
                break;
            case 10341:
                // A null payload shows the check result layout under its own title; a String
                // payload is shown as a toast and the form stays on screen.
                if (null == msg.obj) {
                    StatisticManager.pageExposure(STConst.ST_PAGE_IDENTITY_AUTH_FAIL);
                    mActionBar.setTitle("初审结果");
                    mViewCheckResult.setVisibility(View.VISIBLE);
                } else {
                    if (msg.obj instanceof String) {
                        ToastUtil.toastMsg((String) msg.obj);
                        mFragId.hideLoadingView();
                    }
                }
                break;
            default:
                break;
        }
    }
}
