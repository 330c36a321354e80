package com.cytavio.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;

/** The message centre, from the Home message button. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ServerTest {

    @Test
    public void messagesAreStoredOnceAndATapOpensItsLinkAndMarksItRead() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        View dot = main.findViewById(R.id.red_dot);
        AppTestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // The next pull sends the newest message time, so the server sends nothing stored already.
        long newest = LocalDateTime.of(2024, 1, 2, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(newest, Settings.get().getLong("msg_sync_time", 0));

        main.findViewById(R.id.btn_msg).performClick();
        MessageActivity page = AppTestSupport.open(AppTestSupport.nextStarted(MessageActivity.class));
        ListView list = (ListView) page.findViewById(R.id.message_list);
        assertEquals(2, list.getChildCount());
        assertEquals("分期免息活动", ((TextView) list.getChildAt(1).findViewById(R.id.message_title)).getText());

        list.getChildAt(1).performClick();
        Intent proxy = AppTestSupport.nextStarted(LinkProxyActivity.class);
        String link = "http://localhost:" + server.port() + "/pages/activity";
        assertEquals(link, proxy.getDataString());
        AppTestSupport.open(proxy);
        assertEquals(link, AppTestSupport.nextStarted(BrowserActivity.class).getDataString());

        main.findViewById(R.id.btn_msg).performClick();
        list = (ListView) AppTestSupport.open(AppTestSupport.nextStarted(MessageActivity.class)).findViewById(R.id.message_list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dot).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.dot).getVisibility());
    }
}
