package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At MainActivity's start a stored phone and token log the user in again; without them the login page opens. */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest extends ServerTest {

    @Before
    public void setUp() {
        XApp.self().setLauch();
    }

    @Test
    public void storedTokenLogsInAgainSilentlyAndHomeShowsTheUser() {
        AppTestSupport.login(server, "13900000001");
        int id = Settings.get().getId();
        String oldSession = Settings.get().getSessionKey();
        // The login is held in memory for 10 h only; once that has passed it is as after a restart.
        LoginEngine.getInstance().last_login_time -= LoginEngine.LOGIN_EXPIRE_TIME + 1000L;
        assertFalse(LoginEngine.getInstance().isLogin());

        MainActivity main = launch();

        AppTestSupport.waitFor(() -> UserEngine.getInstance().getUserInfo().id == id);
        assertTrue(LoginEngine.getInstance().isLogin());
        assertNotEquals(oldSession, Settings.get().getSessionKey());
        assertFalse(main.isFinishing());
        TextView credit = (TextView) main.findViewById(R.id.main_credit_count);
        assertEquals("6000", credit.getText().toString());
    }

    @Test
    public void withoutAStoredTokenTheLoginPageOpens() {
        LoginEngine.getInstance().clearLogin();

        MainActivity main = launch();

        AppTestSupport.waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Settings.get().getId());
    }

    /** From the launcher: the timed splash, then MainActivity. */
    private static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
