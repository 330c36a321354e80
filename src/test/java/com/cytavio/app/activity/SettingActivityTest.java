package com.cytavio.app.activity;

import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.component.SwitchButton;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.engine.UserSettingEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings page, from the Me tab (logout has its own test). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {

    private SettingActivity openSettings() throws Exception {
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        main.findViewById(R.id.appSetting).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted(SettingActivity.class));
    }

    @Test
    public void messageSwitchIsSavedAndThePasswordRowOpensTheModifyPage() throws Exception {
        AppTestSupport.login(server, "13900000001");
        List<Message> set = AppTestSupport.listen(10290);
        PayPwdEngine.getInstance().setPayPwd("135790");
        AppTestSupport.waitFor(() -> !set.isEmpty());
        List<Message> read = AppTestSupport.listen(10274);
        SettingActivity page = openSettings();
        AppTestSupport.waitFor(() -> !read.isEmpty());

        SwitchButton toggle = (SwitchButton) page.findViewById(R.id.toggle_btn);
        assertTrue(toggle.getSwitchState());
        List<Message> got = AppTestSupport.listen(10272, 10274);
        toggle.performClick();
        AppTestSupport.waitFor(() -> got.size() == 2);
        assertEquals(10272, got.get(0).what);
        assertEquals(Integer.valueOf(0), UserSettingEngine.getInstance().getSettings().getAsInteger("message"));
        assertFalse(toggle.getSwitchState());

        assertEquals(View.VISIBLE, page.findViewById(R.id.modify_pwd).getVisibility());
        assertEquals("修改支付密码", ((TextView) page.findViewById(R.id.modify_pwd_title)).getText().toString());
        page.findViewById(R.id.modify_pwd).performClick();
        AppTestSupport.nextStarted(PayPwdModifyActivity.class);
    }

    @Test
    public void devBuildOffersTheServerSwitch() throws Exception {
        XApp.self().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppTestSupport.login(server, "13900000002");
        SettingActivity page = openSettings();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.modify_pwd).getVisibility());

        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_change_server).getVisibility());
        TextView label = (TextView) page.findViewById(R.id.tv_switch_server);
        assertEquals("切换到内网", label.getText().toString());
        page.findViewById(R.id.btn_switch_server).performClick();
        assertTrue(AppConst.isDebugServer());
        assertEquals(XApp.self().getString(R.string.server_url_debug) + "api", AppConst.SERVER_LIST[0]);
        assertEquals("切换到外网环境", label.getText().toString());
        page.findViewById(R.id.btn_switch_server).performClick();
        assertEquals(XApp.self().getString(R.string.server_url) + "api", AppConst.SERVER_LIST[0]);
    }
}
