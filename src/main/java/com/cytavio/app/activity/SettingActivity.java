package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.AppConst;
import com.cytavio.app.Global;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.SwitchButton;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.engine.UserSettingEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.data.struct.UserSetting;
import com.cytavio.x2.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,UIEventListener{

    //UI
    private SwitchButton toggle_btn;

    private boolean isMessageOpen;

    //Modify Password
    private View btn_pwd;
    private TextView tv_modify_pwd;
    private boolean isPayPwdAuth;

    private View logout;

    //Data
    private UserSetting setting;

    //Override Function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initView();
        initData();
    }//end

    @Override
    protected void onStart() {
        super.onStart();
        XApp.self().getEventController().addUIEventListener(10272, this);
        XApp.self().getEventController().addUIEventListener(10273, this);
        XApp.self().getEventController().addUIEventListener(10274, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.self().getEventController().removeUIEventListener(10272, this);
        XApp.self().getEventController().removeUIEventListener(10273, this);
        XApp.self().getEventController().removeUIEventListener(10274, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }//end

    private void initView() {
        //Operation Setting
        toggle_btn = (SwitchButton) findViewById(R.id.toggle_btn);
        // Message
        toggle_btn.setOnSwitchListener(new SwitchButton.onSwitchButtonClickListener() {
            @Override
            public void onSwitchButtonClick(View v, boolean isSwitchOn) {
                UserSettingEngine.getInstance().updateSetting(new Pair<>("message", UserSetting.boolean2Int(isSwitchOn)));
                Settings.get().set("user_setting_message", Integer.valueOf(UserSetting.boolean2Int(isSwitchOn)));
            }//end
        });
        //debug change server
        View viewChangeServer = findViewById(R.id.layout_change_server);
        if (Global.isDev()) {
            viewChangeServer.setVisibility(View.VISIBLE);
            ////////////////////////////////////
            final boolean debugServer = AppConst.isDebugServer();
            SwitchButton btnSwitchServer = (SwitchButton) findViewById(R.id.btn_switch_server);
            final TextView tvServer = (TextView) findViewById(R.id.tv_switch_server);
            if (debugServer) {
                tvServer.setText("切换到外网环境");
            } else {
                tvServer.setText("切换到内网");
            }//end
            btnSwitchServer.setImageResource(R.drawable.toggle_normal);
            btnSwitchServer.setOnSwitchListener(new SwitchButton.onSwitchButtonClickListener() {
                @Override
                public void onSwitchButtonClick(View v, boolean isSwitchOn) {
                    boolean debugServer = AppConst.isDebugServer();
                    AppConst.changeServer(!debugServer);
                    if (!debugServer) {
                        tvServer.setText("切换到外网环境");
                    } else {
                        tvServer.setText("切换到内网");
                    }//end
                }
            });
        } else {
            viewChangeServer.setVisibility(View.INVISIBLE);
        }//end
        //Logout Button
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);
        btn_pwd = findViewById(R.id.modify_pwd);
        btn_pwd.setOnClickListener(this);
        tv_modify_pwd = (TextView) findViewById(R.id.modify_pwd_title);
    }//end

    private void initData() {
        isPayPwdAuth = UserEngine.getInstance().isPayPwdAuth();
        btn_pwd.setVisibility(UserEngine.getInstance().isPayPwdAuth() ? View.VISIBLE : View.INVISIBLE);
        tv_modify_pwd.setText(getString(isPayPwdAuth ? R.string.setting_modify_pwd : R.string.setting_set_pwd));
        //Message
        initMessageData();
    }//end

    private void initMessageData() {
        if (setting == null) {
            setting = UserSettingEngine.getInstance().getData(true);
        } else {
            setting = UserSettingEngine.getInstance().getSettings();
        }
        if (setting != null) {
            if(setting.containsKey("message")){
                isMessageOpen = UserSetting.int2Boolean(setting.getAsInteger("message"));
            }else{
                isMessageOpen = UserSetting.int2Boolean(1);
            }
        }else{
            isMessageOpen = UserSetting.int2Boolean(Settings.get().getInt("user_setting_message", 1));
        }
        toggle_btn.setSwitchState(isMessageOpen);
    }//end

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.modify_pwd:
                StatisticManager.onAction(STConst.ST_ACTION_SETTING_MODIFY_PASSWORD_CLICK);
                intent = new Intent(this, PayPwdModifyActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                XApp.setCurActivity(null);
                StatisticManager.onAction(STConst.ST_ACTION_SETTING_LOGOUT_CLICK);
                LoginEngine.getInstance().logout();
                Intent it = new Intent();
                it.setClass(this, SplashActivity.class);
                it.putExtra("key_forward_page", 3);
                this.startActivity(it);
                this.finish();
                break;
            default:
                break;
        }
    }//end

    @Override
    public void handleUIEvent(Message msg) {
        XLog.d("handleUIEvent " + msg.what);
        switch (msg.what) {
            //Operation Setting
            case 10272:
                UserSettingEngine.getInstance().getData(true);
                break;
            case 10274:
                initMessageData();
                break;
            default:
                break;
        }
    }//end
}//end
