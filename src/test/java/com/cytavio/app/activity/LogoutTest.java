package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout from Settings clears the local login, tells the server and brings the app back to the splash. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTest {

    @Test
    public void logoutFromSettingsEndsTheSessionAndReturnsToTheSplash() throws Exception {
        XApp.self().setLauch();
        AppTestSupport.login(server, "13900000001");
        String token = Settings.get().getToken();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.appSetting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        setting.findViewById(R.id.logout).performClick();

        Intent splashIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(3, splashIntent.getIntExtra(SplashActivity.KEY_FORWARD_PAGE, -1));
        assertTrue(setting.isFinishing());
        assertEquals(0, Settings.get().getId());
        assertEquals("", Settings.get().getPhone());
        assertEquals("", Settings.get().getToken());
        assertEquals("", Settings.get().getSessionKey());
        assertEquals(0, UserEngine.getInstance().getUserInfo().id);
        assertFalse(LoginEngine.getInstance().isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // The server has ended the login: the old token no longer logs in.
        AppTestSupport.waitFor(() -> aloginCode("13900000001", token) != 0);
        assertEquals(1002, aloginCode("13900000001", token));

        // A tap on the splash: Home, which finds no login and opens the login page.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        SplashActivityTest.splashImage(splash).performClick();
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private int aloginCode(String phone, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/api").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"cmd\":\"user.alogin\",\"data\":{\"phone\":\"" + phone + "\",\"token\":\"" + token
                        + "\"},\"header\":{\"guid\":\"probe\"}}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                return JSON.parseObject(sc.useDelimiter("\\A").next()).getIntValue("code");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
