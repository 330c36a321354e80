package com.cytavio.app.activity;

import android.Manifest;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.XApp;
import com.cytavio.app.component.scroll.XGetMoreListView;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends rank: contacts authorised and uploaded, then user.rank pages of 20. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authorisedContactsGiveTheRankLoadedPageByPage() {
        // 24 registered friends in the address book (plus one stranger): 25 ranked with the user.
        List<String> book = new ArrayList<>();
        book.add("李四");
        book.add("139 0000 0001");
        book.add("王五");
        book.add("13900000002");
        book.add("路人");
        book.add("13500000000");
        final JSONArray friends = new JSONArray();
        for (int i = 0; i < 22; i++) {
            String phone = String.format("1370000%04d", i);
            friends.add(new JSONObject().fluentPut("phone", phone).fluentPut("nick", "友" + i).fluentPut("credit", 1000 + i));
            book.add("朋友" + i);
            book.add(phone);
        }
        server = AppTestSupport.startServer(seed -> seed.getJSONArray("users").addAll(friends));
        AppTestSupport.addressBook(book.toArray(new String[0]));
        AppTestSupport.login(server, "13800138041");

        RankActivity prompt = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.contact_auth).getVisibility());
        assertEquals(View.INVISIBLE, prompt.findViewById(R.id.rank_frame).getVisibility());
        List<Message> uploaded = AppTestSupport.listen(10372);
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.READ_CONTACTS);
        prompt.findViewById(R.id.auth_rightnow).performClick();
        assertTrue(prompt.isFinishing());
        AppTestSupport.waitFor(() -> !uploaded.isEmpty());

        // The next user-info fetch (as any tab's resume does) reports the contacts authorised.
        List<Message> info = AppTestSupport.listen(10170);
        UserEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> !info.isEmpty());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_frame).getVisibility());
        ListView list = innerList(rank);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 25 + 2); // with the list header and footer
        assertEquals("共有25位好友", ((TextView) rank.findViewById(R.id.rank_hint)).getText().toString());
        View top = list.getAdapter().getView(1, null, list);
        assertEquals("李四", ((TextView) top.findViewById(R.id.rank_nick)).getText().toString());
        assertEquals("6000", ((TextView) top.findViewById(R.id.rank_money)).getText().toString());
        TextView remarks = (TextView) rank.findViewById(R.id.invite_remarks);
        AppTestSupport.waitFor(() -> remarks.getText().toString().equals("请填写您的常住地址和工作单位地址，信息仅用于授信审核"));

        // Opened again: the first page shows at once, the next one when the list is scrolled to its end.
        RankActivity again = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView shown = innerList(again);
        assertEquals(20 + 2, shown.getAdapter().getCount());
        XGetMoreListView scroller = (XGetMoreListView) again.findViewById(R.id.rank_list);
        scroller.setSelection(shown.getAdapter().getCount() - 1);
        AppTestSupport.waitFor(() -> shown.getLastVisiblePosition() == shown.getAdapter().getCount() - 1);
        scroller.onScrollStateChanged(shown, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.waitFor(() -> shown.getAdapter().getCount() == 25 + 2);
    }

    static ListView innerList(RankActivity rank) {
        XGetMoreListView more = (XGetMoreListView) rank.findViewById(R.id.rank_list);
        for (int i = 0; i < more.getChildCount(); i++) {
            if (more.getChildAt(i) instanceof ListView) {
                return (ListView) more.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }
}
