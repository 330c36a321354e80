package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.data.MaskItem;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The credit-state notice (user.listNotice) shown over Home on MainActivity's first resume. */
@RunWith(RobolectricTestRunner.class)
public class CreditNoticeTest extends ServerTest {

    /** The credit notice popup among the activities the app started, or null. */
    private static Intent noticePopup() {
        Intent intent;
        while ((intent = shadowOf(XApp.self()).getNextStartedActivity()) != null) {
            if (intent.getSerializableExtra("pop_data") instanceof MaskItem
                    && ((MaskItem) intent.getSerializableExtra("pop_data")).type == 1) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void newCreditNoticeShowsOnHomeOnceAndIsCleared() {
        AppTestSupport.login(server, "13900000003");
        List<Message> notices = AppTestSupport.listen(10391);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !notices.isEmpty());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent shown = noticePopup();
        assertNotNull(shown);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, shown).setup().get();
        assertEquals("5000", ((TextView) popup.findViewById(R.id.mask_txt)).getText().toString());
        popup.findViewById(R.id.mask_img).performClick();
        Intent link = shadowOf(XApp.self()).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("cytavio://finance", link.getDataString());

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertEquals(0, UserEngine.getInstance().getUserInfo().notification_state);
        main.pause().resume();
        assertNull(noticePopup());
    }
}
