package com.cytavio.app.activity;

import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nickname page, from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNickActivityTest extends ServerTest {
    private UserInfoActivity profile;

    private UpdateNickActivity openNick(String phone) throws Exception {
        AppTestSupport.login(server, phone);
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        main.findViewById(R.id.photo).performClick();
        profile = AppTestSupport.open(AppTestSupport.nextStarted(UserInfoActivity.class));
        profile.findViewById(R.id.btn_nick).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted(UpdateNickActivity.class));
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheProfile() throws Exception {
        UpdateNickActivity page = openNick("13900000001");
        EditText nick = (EditText) page.findViewById(R.id.ed_nick);
        assertEquals("小李", nick.getText().toString());

        nick.setText("阿李");
        page.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(page::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        TextView shown = (TextView) profile.findViewById(R.id.nick);
        AppTestSupport.waitFor(() -> "阿李".contentEquals(shown.getText()));
        assertEquals("阿李", UserEngine.getInstance().getUserInfo().nick);
    }

    @Test
    public void emptyOrRefusedNicknameKeepsThePageAndTheOldName() throws Exception {
        UpdateNickActivity page = openNick("13900000002");
        EditText nick = (EditText) page.findViewById(R.id.ed_nick);
        List<Message> replies = AppTestSupport.listen(10222, 10223);

        page.findViewById(R.id.btn_clear).performClick();
        page.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(replies.isEmpty());

        // The server takes no emoji in a nickname.
        nick.setText("老王\uD83D\uDE00");
        page.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(() -> !replies.isEmpty());
        assertEquals(10223, replies.get(0).what);
        assertEquals("昵称修改失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        List<Message> info = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !info.isEmpty());
        assertEquals("老王", UserEngine.getInstance().getUserInfo().nick);
    }
}
