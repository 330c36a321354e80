package com.cytavio.app.activity;

import android.os.Message;
import android.widget.EditText;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E-mail credit login (page email_login): submit sends credit.emailLogin. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest extends ServerTest {

    @Test
    public void submitSendsTheMailboxLogin() {
        AppTestSupport.login(server, "13700000010");
        EmailLoginActivity screen = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.email_account)).setText("zhangsan@example.com");
        ((EditText) screen.findViewById(R.id.email_password)).setText("mail-pass");
        List<Message> sent = AppTestSupport.listen(10210, 10211);
        screen.findViewById(R.id.submit).performClick();
        assertTrue(screen.findViewById(R.id.progress_page).isShown());
        AppTestSupport.waitFor(() -> !sent.isEmpty());
        assertEquals(10210, sent.get(0).what);

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertEquals(2, UserEngine.getInstance().getUserInfo().state_credit);
    }
}
