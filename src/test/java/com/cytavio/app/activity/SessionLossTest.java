package com.cytavio.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.data.XHead;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** user.info2 answered with a session error while the user is at Home (pull to refresh). */
@RunWith(RobolectricTestRunner.class)
public class SessionLossTest extends ServerTest {

    @Before
    public void setUp() {
        ShadowAlertDialog.reset();
    }

    @Test
    public void sessionTheServerForgotIsRenewedQuietly() {
        AppTestSupport.login(server, "13900000001");
        MainActivity home = openHome();
        int id = Settings.get().getId();
        // The server no longer knows the session (1001), but the login token still holds.
        Settings.get().setSessionKey("forgotten");
        XHead.upDataXHead();

        pullToRefresh(home);

        AppTestSupport.waitFor(() -> !"forgotten".equals(Settings.get().getSessionKey())
                && UserEngine.getInstance().getUserInfo().id == id);
        assertTrue(LoginEngine.getInstance().isLogin());
        assertEquals(id, Settings.get().getId());
        assertFalse(home.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sessionLostWithNoLoginLeftGoesBackToTheSplash() {
        AppTestSupport.login(server, "13600000001");
        MainActivity home = openHome();
        // The local login (token included) is gone while Home is still open.
        LoginEngine.getInstance().clearLogin();

        pullToRefresh(home);

        AppTestSupport.waitFor(() -> "登录过期，重新登录".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitFor(home::isFinishing);
        assertSplashAfterSessionLoss();
        assertEquals(0, Settings.get().getId());
    }

    @Test
    public void loggedInElsewhereAndSystemErrorShowADialogThenTheSplashLoggedOut() throws Exception {
        AppTestSupport.login(server, "13600000002");
        MainActivity home = openHome();
        // Another device logs in with the same account (1003 for this device from now on).
        api("{\"cmd\":\"user.alogin\",\"data\":{\"phone\":\"13600000002\",\"token\":\""
                + Settings.get().getToken() + "\"},\"header\":{\"guid\":\"other-device\"}}");
        pullToRefresh(home);
        dismissDialogThenSplash(home, R.string.login_repeat);

        AppTestSupport.login(server, "13600000003");
        home = openHome();
        server.breakCommand("user.info2");
        pullToRefresh(home);
        dismissDialogThenSplash(home, R.string.system_error);
    }

    private void dismissDialogThenSplash(MainActivity home, int message) {
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(message), shadowOf(dialog).getMessage().toString());
        AppTestSupport.waitFor(() -> Settings.get().getId() == 0);
        assertFalse(LoginEngine.getInstance().isLogin());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(home::isFinishing);
        assertSplashAfterSessionLoss();
        ShadowAlertDialog.reset();
    }

    private static void assertSplashAfterSessionLoss() {
        Intent next;
        Intent splash = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
                splash = next;
            }
        }
        assertEquals(3, splash.getIntExtra(SplashActivity.KEY_FORWARD_PAGE, -1));
        assertNull(XApp.getCurActivity());
    }

    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int id = Settings.get().getId();
        AppTestSupport.waitFor(() -> UserEngine.getInstance().getUserInfo().id == id);
        return home;
    }

    /** The pull-to-refresh gesture on Home. */
    private static void pullToRefresh(MainActivity home) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    private void api(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/api").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
