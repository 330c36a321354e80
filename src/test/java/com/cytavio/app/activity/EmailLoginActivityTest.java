package com.cytavio.app.activity;

import android.os.Message;
import android.widget.EditText;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E-mail credit login (page email_login): submit sends credit.emailLogin; the screen closes on its answer. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest extends ServerTest {

    @Test
    public void submitSendsTheMailboxLoginAndCloses() {
        EmailLoginActivity screen = openFilled();
        screen.findViewById(R.id.submit).performClick();
        assertTrue(screen.findViewById(R.id.progress_page).isShown());
        AppTestSupport.waitFor(screen::isFinishing);

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertEquals(2, UserEngine.getInstance().getUserInfo().state_credit);
    }

    @Test
    public void aFailedRequestKeepsTheScreenAndSaysSo() throws Exception {
        EmailLoginActivity screen = openFilled();
        try (ServerSocket s = new ServerSocket(0)) {
            AppConst.SERVER_LIST[0] = "http://localhost:" + s.getLocalPort() + "/api";
        }
        List<Message> failed = AppTestSupport.listen(10211);
        screen.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> !failed.isEmpty());
        assertEquals(XApp.self().getString(R.string.post_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    private EmailLoginActivity openFilled() {
        AppTestSupport.login(server, "13700000010");
        EmailLoginActivity screen = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.email_account)).setText("zhangsan@example.com");
        ((EditText) screen.findViewById(R.id.email_password)).setText("mail-pass");
        return screen;
    }
}
