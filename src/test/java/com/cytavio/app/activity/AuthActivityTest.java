package com.cytavio.app.activity;

import android.os.Message;
import android.widget.EditText;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Name certification (page auth) from the profile's name row, and the e-mail credit login. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends ServerTest {

    /** Signs a new user in and opens the real-name page from the profile's name row. */
    private AuthActivity openFromProfile(String phone) {
        AppTestSupport.login(server, phone);
        List<Message> profile = AppTestSupport.listen(10170);
        // the page asks for the profile itself
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertTrue(info.findViewById(R.id.item_name).isShown());
        info.findViewById(R.id.item_name).performClick();
        return AppTestSupport.next(AuthActivity.class);
    }

    private static void fill(AuthActivity screen, String name, String idno) {
        ((EditText) screen.findViewById(R.id.real_name)).setText(name);
        ((EditText) screen.findViewById(R.id.city_ic)).setText(idno);
        screen.findViewById(R.id.auth_ok).performClick();
    }

    @Test
    public void nameAndIdAreCertified() {
        AuthActivity screen = openFromProfile("13700000008");
        List<Message> done = AppTestSupport.listen(10160, 10170);
        fill(screen, "张三", "33010619900101123X");
        AppTestSupport.waitFor(() -> done.size() == 2);
        assertEquals(10160, done.get(0).what);
        assertTrue(screen.isFinishing());
        assertEquals(XApp.self().getString(R.string.auth_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserEngine.getInstance().isAuth());
        assertEquals("张三", UserEngine.getInstance().getUserInfo().name);
    }

    @Test
    public void badInputAndMismatchedNameAreRefused() {
        AuthActivity screen = openFromProfile("13700000009");
        fill(screen, "Zhang", "33010619900101123X");
        assertEquals(XApp.self().getString(R.string.auth_verify_name_fail), ShadowToast.getTextOfLatestToast());
        fill(screen, "张三", "330106199001011230");
        assertEquals(XApp.self().getString(R.string.auth_verify_id_code_fail), ShadowToast.getTextOfLatestToast());
        List<Message> refused = AppTestSupport.listen(10161);
        fill(screen, "李三", "33010619900101123X");
        AppTestSupport.waitFor(() -> !refused.isEmpty());
        assertEquals(XApp.self().getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.auth_ok).isEnabled());
        assertFalse(screen.isFinishing());
    }
}
