package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login page's other branches: a malformed phone number, the code asked again (by SMS
 * or voice) inside 60 s, and the invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityErrorTest extends ServerTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void malformedPhoneNumberIsRefused() {
        // Not eleven digits from 1: the page refuses it itself.
        askCode("1380013800");
        assertEquals(login.getString(R.string.login_invalid_input), ShadowToast.getTextOfLatestToast());

        // Well-formed to the page, but no mobile number to the server.
        ShadowToast.reset();
        askCode("12000000000");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_invalid_input), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_sms_send).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone).getVisibility());
        assertNull(server.lastSmsCode("1380013800"));
        assertNull(server.lastSmsCode("12000000000"));
    }

    @Test
    public void codeAskedAgainInside60sIsRefusedBySmsAndByVoice() {
        askCode("13711112222");
        AppTestSupport.waitFor(() -> login.findViewById(R.id.login_code).getVisibility() == View.VISIBLE);
        String first = server.lastSmsCode("13711112222");
        assertNotNull(first);
        drainStarted();

        // Voice code at once: the page says where it will come, the engine refuses with the popup.
        login.findViewById(R.id.btn_voice).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.voice_receiver_hint).getVisibility());
        assertCooldownPopup();
        shadowOf(Looper.getMainLooper()).idle();

        // Back to the number and ask again for the same one.
        login.findViewById(R.id.btn_left).performClick();
        askCode("13711112222");
        AppTestSupport.waitFor(() -> login.findViewById(R.id.login_code).getVisibility() == View.VISIBLE);
        assertCooldownPopup();
        assertEquals(first, server.lastSmsCode("13711112222"));
    }

    @Test
    public void inviteCodeIsCheckedAndAnInvalidOneKeepsANewUserOut() {
        ((EditText) login.findViewById(R.id.invite_input)).setText("NOPE42");
        login.findViewById(R.id.invite_confirm).performClick();
        AppTestSupport.waitFor(() -> login.findViewById(R.id.invalid_invite).getVisibility() == View.VISIBLE);

        // The new user goes on with it anyway: the login is refused and the code asked for again.
        askCode("13722223333");
        AppTestSupport.waitFor(() -> login.findViewById(R.id.login_code).getVisibility() == View.VISIBLE);
        String code = server.lastSmsCode("13722223333");
        ((EditText) login.findViewById(R.id.sms_code)).setText(code);
        AppTestSupport.waitFor(() -> login.findViewById(R.id.bad_code).getVisibility() == View.VISIBLE);
        assertEquals("", ((EditText) login.findViewById(R.id.sms_code)).getText().toString());
        assertEquals(0, Settings.get().getId());
        assertFalse(login.isFinishing());

        // With the invite code corrected and checked, the same code logs in.
        login.findViewById(R.id.btn_left).performClick();
        ((EditText) login.findViewById(R.id.invite_input)).setText("CYTAVIO");
        login.findViewById(R.id.invite_confirm).performClick();
        AppTestSupport.waitFor(() -> login.findViewById(R.id.invalid_invite).getVisibility() == View.GONE);
        assertEquals(login.getString(R.string.login_invite_ok), ShadowToast.getTextOfLatestToast());
        askCode("13722223333");
        AppTestSupport.waitFor(() -> login.findViewById(R.id.login_code).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.sms_code)).setText(code);
        AppTestSupport.waitFor(login::isFinishing);
        assertTrue(Settings.get().getId() > 0);
        assertEquals("13722223333", Settings.get().getPhone());
    }

    private void askCode(String phone) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_sms_send).performClick();
    }

    private void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip
        }
    }

    private void assertCooldownPopup() {
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) popup.getSerializableExtra(PopupActivity.POP_DATA);
        assertTrue(info.content.startsWith("60s内仅可获取一次验证码"));
    }
}
