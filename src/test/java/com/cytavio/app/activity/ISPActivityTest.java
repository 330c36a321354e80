package com.cytavio.app.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Operator authorisation (page isp): captcha picture, service password, SMS step. */
@RunWith(RobolectricTestRunner.class)
public class ISPActivityTest extends ServerTest {

    /** A China Mobile number the operator knows, with its service password. */
    private static final String MOBILE = "13800138000";
    private static final String PASSWORD = "135790";

    /** Signs phone in, loads the profile as the Finance screen does, and opens the operator screen. */
    private ISPActivity open(String phone) {
        AppTestSupport.login(server, phone);
        List<Message> profile = AppTestSupport.listen(10170, 10180, 10182);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        ISPActivity screen = Robolectric.buildActivity(ISPActivity.class).setup().get();
        AppTestSupport.waitFor(() -> profile.size() == 2);
        return screen;
    }

    private static void type(ISPActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void passwordCaptchaAndSmsCodeFinishTheAuthorisation() {
        ISPActivity screen = open(MOBILE);
        assertTrue(screen.findViewById(R.id.verification_root).isShown());
        assertEquals("138****8000", ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        type(screen, R.id.password_input, PASSWORD);
        type(screen, R.id.verification_input, server.lastCaptcha(MOBILE));
        View next = screen.findViewById(R.id.next_step);
        assertTrue(next.isEnabled());
        next.performClick();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.msg_verify_page).isShown());
        assertEquals("60秒后可重新发送", ((TextView) screen.findViewById(R.id.code_timer)).getText().toString());

        type(screen, R.id.hide_edit, server.lastSmsCode(MOBILE));
        List<Message> finances = AppTestSupport.listen(10200);
        screen.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("提交成功，正在请求数据", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> !finances.isEmpty());

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertTrue(UserEngine.getInstance().getUserInfo().state_isp > 0);
    }

    @Test
    public void wrongCaptchaAndWrongSmsCodeAreRefused() {
        ISPActivity screen = open(MOBILE);
        List<Message> pictures = AppTestSupport.listen(10180);
        type(screen, R.id.password_input, PASSWORD);
        type(screen, R.id.verification_input, "0000".equals(server.lastCaptcha(MOBILE)) ? "1111" : "0000");
        screen.findViewById(R.id.next_step).performClick();
        AppTestSupport.waitFor(() -> !pictures.isEmpty());
        assertEquals("密码或验证码输入有误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.password_input)).getText().toString());
        assertFalse(screen.findViewById(R.id.msg_verify_page).isShown());

        type(screen, R.id.password_input, PASSWORD);
        type(screen, R.id.verification_input, server.lastCaptcha(MOBILE));
        screen.findViewById(R.id.next_step).performClick();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.msg_verify_page).isShown());
        String code = server.lastSmsCode(MOBILE);
        type(screen, R.id.hide_edit, code.startsWith("0") ? "111111" : "000000");
        List<Message> refused = AppTestSupport.listen(10186);
        screen.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> !refused.isEmpty());
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void operatorWithoutSmsEndsAtLoginAndUnknownOperatorIsNotSupported() {
        ISPActivity telecom = open("13300000001");
        assertFalse(telecom.findViewById(R.id.verification_root).isShown());
        type(telecom, R.id.password_input, "246813");
        assertTrue(telecom.findViewById(R.id.next_step).isEnabled());
        telecom.findViewById(R.id.next_step).performClick();
        AppTestSupport.waitFor(telecom::isFinishing);
        assertFalse(telecom.findViewById(R.id.msg_verify_page).isShown());

        ISPActivity other = open("17000000001");
        assertTrue(other.findViewById(R.id.not_support).isShown());
        assertFalse(other.findViewById(R.id.next_step).isShown());
    }
}
