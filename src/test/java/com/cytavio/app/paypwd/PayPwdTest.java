package com.cytavio.app.paypwd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.activity.PayPwdCheckActivity;
import com.cytavio.app.activity.PayPwdModifyActivity;
import com.cytavio.app.activity.PayPwdResetActivity;
import com.cytavio.app.activity.PayPwdSetActivity;
import com.cytavio.app.activity.PayPwdSetFailActivity;
import com.cytavio.app.activity.PayPwdSetSucActivity;
import com.cytavio.app.activity.SettingActivity;
import com.cytavio.app.activity.SmsCodeCheckActivity;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.utils.MD5;
import com.cytavio.app.utils.business.TimerHelper;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set, verify, modify and reset the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdTest extends ServerTest {

    private static final String PHONE = "13900000001";
    private static final String PIN = "135790";

    @Before
    public void setUp() {
        // the SMS countdown of an earlier test stays in the settings: its code was for another server
        Settings.get().set("timer_create_type:" + TimerHelper.TYPE_MODIFY_PAY_PWD, 0L);
        AppTestSupport.login(server, PHONE);
    }

    private static String md5(String pin) {
        return MD5.toMD5(pin).toUpperCase();
    }

    /** The server's answer to the pin, as another payment screen would ask it. */
    private static int check(String pin) {
        return AppTestSupport.call("user.checkPaypass", "pass", md5(pin)).getIntValue("code");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void setPin() {
        assertEquals(0, AppTestSupport.call("user.setPaypass", "pass", md5(PIN)).getIntValue("code"));
    }

    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void setTwoEqualEntriesStoresThePassword() {
        final PayPwdSetActivity set = Robolectric.buildActivity(PayPwdSetActivity.class).setup().get();
        type(set, R.id.password_input, PIN);
        assertEquals(View.VISIBLE, set.findViewById(R.id.password_confirm_page).getVisibility());
        type(set, R.id.password_confirm_input, PIN);
        AppTestSupport.waitFor(set::isFinishing);
        assertEquals(0, check(PIN));
    }

    @Test
    public void setRefusesUnequalEntries() {
        PayPwdSetActivity set = Robolectric.buildActivity(PayPwdSetActivity.class).setup().get();
        type(set, R.id.password_input, PIN);
        type(set, R.id.password_confirm_input, "135791");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals(4002, check(PIN));
    }

    @Test
    public void verifyReturnsTheCheckedPassword() {
        setPin();
        Intent intent = new Intent().putExtra(PayPwdCheckActivity.KEY_CHECK_TYPE, PayPwdCheckActivity.TYPE_VERIFY_IDENTITY);
        final PayPwdCheckActivity verify = Robolectric.buildActivity(PayPwdCheckActivity.class, intent).setup().get();
        type(verify, R.id.password_input, PIN);
        AppTestSupport.waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(PIN, shadowOf(verify).getResultIntent().getStringExtra(PayPwdCheckActivity.KEY_OLD_PASSWORD));
    }

    @Test
    public void verifyCountsWrongEntriesLocksAnHourAndReportsAFailedRequest() throws Exception {
        setPin();
        Intent intent = new Intent().putExtra(PayPwdCheckActivity.KEY_CHECK_TYPE, PayPwdCheckActivity.TYPE_VERIFY_IDENTITY);
        final PayPwdCheckActivity verify = Robolectric.buildActivity(PayPwdCheckActivity.class, intent).setup().get();
        final EditText input = (EditText) verify.findViewById(R.id.password_input);

        input.setText("111111");
        AppTestSupport.waitFor(() -> input.length() == 0);
        assertEquals("支付密码错误,您还可输入2次", ShadowToast.getTextOfLatestToast());
        input.setText("222222");
        AppTestSupport.waitFor(() -> input.length() == 0);
        assertEquals("支付密码错误,您还可输入1次", ShadowToast.getTextOfLatestToast());
        input.setText("333333");
        AppTestSupport.waitFor(() -> input.length() == 0);
        assertEquals("您输入的密码错误超过3次，锁定一小时", ShadowToast.getTextOfLatestToast());
        // locked: the right password is refused too
        ShadowToast.reset();
        input.setText(PIN);
        AppTestSupport.waitFor(() -> input.length() == 0);
        assertEquals("您输入的密码错误超过3次，锁定一小时", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        AppConst.SERVER_LIST[0] = "http://localhost:" + closedPort() + "/api";
        ShadowToast.reset();
        input.setText(PIN);
        AppTestSupport.waitFor(() -> input.length() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("校验密码失败"));
    }

    /** The modify screen from Settings, with the old password verified on the check screen it opens. */
    private PayPwdModifyActivity modifyFromSettings() {
        setPin();
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> UserEngine.getInstance().getUserInfo() != null
                && UserEngine.getInstance().isPayPwdAuth());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.modify_pwd).getVisibility());
        setting.findViewById(R.id.modify_pwd).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(PayPwdModifyActivity.class.getName(), next.getComponent().getClassName());

        PayPwdModifyActivity modify = Robolectric.buildActivity(PayPwdModifyActivity.class, next).setup().get();
        Intent checkIntent = shadowOf(modify).getNextStartedActivity();
        assertEquals(PayPwdCheckActivity.TYPE_MODIFY_PASSWORD,
                checkIntent.getIntExtra(PayPwdCheckActivity.KEY_CHECK_TYPE, -1));
        final PayPwdCheckActivity check = Robolectric.buildActivity(PayPwdCheckActivity.class, checkIntent)
                .setup().get();
        type(check, R.id.password_input, PIN);
        AppTestSupport.waitFor(check::isFinishing);
        shadowOf(modify).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        return modify;
    }

    @Test
    public void modifyFromSettingsChangesThePassword() {
        final PayPwdModifyActivity modify = modifyFromSettings();
        type(modify, R.id.password_input, "246802");
        type(modify, R.id.password_confirm_input, "246802");
        AppTestSupport.waitFor(modify::isFinishing);
        Intent done = shadowOf(modify).getNextStartedActivity();
        assertEquals(PayPwdSetSucActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("action_type", 0));
        assertEquals(0, check("246802"));
    }

    @Test
    public void modifyRefusesTheOldPasswordAndUnequalEntriesAndShowsTheFailurePage() throws Exception {
        AppSettingEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> AppSettingEngine.getInstance().getSetting() != null);
        PayPwdModifyActivity modify = modifyFromSettings();
        type(modify, R.id.password_input, PIN);
        assertEquals("输入的密码不能与原密码一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.new_password_page).getVisibility());

        type(modify, R.id.password_input, "246802");
        type(modify, R.id.password_confirm_input, "246803");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // the request fails: the failure page, with the service contacts
        AppConst.SERVER_LIST[0] = "http://localhost:" + closedPort() + "/api";
        type(modify, R.id.password_confirm_input, "246802");
        AppTestSupport.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        Intent failed = shadowOf(modify).getNextStartedActivity();
        assertEquals(PayPwdSetFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(2, failed.getIntExtra("action_type", 0));
        PayPwdSetFailActivity page = Robolectric.buildActivity(PayPwdSetFailActivity.class, failed).setup().get();
        assertEquals("微信号-cytavio_service", ((TextView) page.findViewById(R.id.weixin)).getText().toString());
        assertEquals("QQ号 -800012345", ((TextView) page.findViewById(R.id.qq_number)).getText().toString());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.new_password_page).getVisibility());
    }

    /** "Forget password" on the check screen: the reset screen and the SMS check screen it opens. */
    private Intent forgetPassword(PayPwdCheckActivity check) {
        check.findViewById(R.id.forget_pwd).performClick();
        Intent reset = shadowOf(check).getNextStartedActivity();
        assertEquals(PayPwdResetActivity.class.getName(), reset.getComponent().getClassName());
        return reset;
    }

    @Test
    public void resetBySmsCodeSetsANewPassword() {
        setPin();
        Intent intent = new Intent().putExtra(PayPwdCheckActivity.KEY_CHECK_TYPE, PayPwdCheckActivity.TYPE_VERIFY_IDENTITY);
        final PayPwdCheckActivity check = Robolectric.buildActivity(PayPwdCheckActivity.class, intent).setup().get();
        PayPwdResetActivity reset = Robolectric.buildActivity(PayPwdResetActivity.class, forgetPassword(check))
                .setup().get();
        Intent smsIntent = shadowOf(reset).getNextStartedActivity();
        assertEquals(SmsCodeCheckActivity.class.getName(), smsIntent.getComponent().getClassName());

        final String loginCode = server.lastSmsCode(PHONE);
        final SmsCodeCheckActivity sms = Robolectric.buildActivity(SmsCodeCheckActivity.class, smsIntent).setup().get();
        final TextView timer = (TextView) sms.findViewById(R.id.code_timer);
        // the reset code, not the login code of setUp
        AppTestSupport.waitFor(() -> !loginCode.equals(server.lastSmsCode(PHONE)) && timer.getVisibility() == View.VISIBLE);
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("(60|59|58)秒后重新获取"));
        String code = server.lastSmsCode(PHONE);
        type(sms, R.id.sms_code, code);
        AppTestSupport.waitFor(sms::isFinishing);
        shadowOf(reset).receiveResult(smsIntent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());

        type(reset, R.id.password_input, "246802");
        type(reset, R.id.password_confirm_input, "246802");
        AppTestSupport.waitFor(reset::isFinishing);
        Intent done = shadowOf(reset).getNextStartedActivity();
        assertEquals(PayPwdSetSucActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("action_type", 0));
        assertTrue(check.isFinishing());
        assertEquals(0, check("246802"));
    }

    @Test
    public void resetRefusesAWrongSmsCodeAndShowsTheFailurePage() {
        setPin();
        PayPwdResetActivity reset = Robolectric.buildActivity(PayPwdResetActivity.class).setup().get();
        Intent smsIntent = shadowOf(reset).getNextStartedActivity();
        final String loginCode = server.lastSmsCode(PHONE);
        final SmsCodeCheckActivity sms = Robolectric.buildActivity(SmsCodeCheckActivity.class, smsIntent).setup().get();
        AppTestSupport.waitFor(() -> !loginCode.equals(server.lastSmsCode(PHONE))
                && sms.findViewById(R.id.code_timer).getVisibility() == View.VISIBLE);
        String code = server.lastSmsCode(PHONE);

        type(sms, R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        AppTestSupport.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isFinishing());

        // the server refuses the old password as the new one: the failure page with its message
        type(sms, R.id.sms_code, code);
        AppTestSupport.waitFor(sms::isFinishing);
        shadowOf(reset).receiveResult(smsIntent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        type(reset, R.id.password_input, PIN);
        type(reset, R.id.password_confirm_input, PIN);
        AppTestSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent failed = shadowOf(reset).getNextStartedActivity();
        assertEquals(PayPwdSetFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("新密码不能与原密码相同", failed.getStringExtra(PayPwdSetFailActivity.KEY_ERROR_MSG));
    }
}
