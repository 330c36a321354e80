package com.cytavio.app.fragment;

import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.Settings;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.engine.ActionItemEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home content: banners (tools.tab banner), quick tabs (hometab) with the promo strip, and their refresh gaps. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The content engine is a process-wide singleton: start each test as a fresh install.
        ActionItemEngine.getInstance().clear();
        for (String type : new String[]{"banner", "hometab", "tools", "startad"}) {
            Settings.get().set(type, 0L);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsBannersAndQuickTabsAndOpensTheirLinks() {
        server = AppTestSupport.startServer();
        AppTestSupport.login(server, "13800138011");
        MainActivity main = AppTestSupport.launchToMain();
        ListView banners = (ListView) main.findViewById(R.id.banner_list);
        GridView tabs = (GridView) main.findViewById(R.id.gv_btn);
        AppTestSupport.waitFor(() -> banners.getChildCount() == 2);
        AppTestSupport.waitFor(() -> tabs.getChildCount() == 3);

        assertEquals("扫码分期", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("查看附近可分期商户", ((TextView) tabs.getChildAt(1).findViewById(R.id.hint)).getText().toString());
        ImageView picture = (ImageView) tabs.getChildAt(2).findViewById(R.id.type_2);
        assertEquals(View.VISIBLE, picture.getVisibility());
        AppTestSupport.waitFor(() -> picture.getDrawable() != null);
        assertEquals(View.GONE, main.findViewById(R.id.fenqi_huodong).getVisibility());

        banners.getChildAt(1).findViewById(R.id.pic).performClick();
        assertEquals("cytavio://finance", AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString());
        tabs.getChildAt(1).performClick();
        assertEquals("cytavio://near", AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString());
    }

    @Test
    public void closedPromoStripStaysClosedAndHomeContentKeepsItsRefreshGaps() {
        server = AppTestSupport.startServer(seed -> {
            JSONObject first = seed.getJSONObject("tabs").getJSONArray("hometab").getJSONObject(0);
            first.put("action", "cytavio://qrcode?aid=7");
            first.put("remarks", "{base}pages/activity");
        });
        AppTestSupport.login(server, "13800138012");
        MainActivity main = AppTestSupport.launchToMain();
        View strip = main.findViewById(R.id.fenqi_huodong);
        AppTestSupport.waitFor(() -> strip.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.fenqi_img).performClick();
        assertTrue(AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString().endsWith("/pages/activity"));
        main.findViewById(R.id.fenqi_close).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(7, Settings.get().getInt("fenqi_aid", 0));

        // Back on Home within the gaps: the content shows at once, nothing is asked again, and the
        // closed promo stays closed.
        List<Message> fetched = AppTestSupport.listen(10250, 10251);
        MainActivity later = AppTestSupport.launchToMain();
        assertEquals(2, ((ListView) later.findViewById(R.id.banner_list)).getAdapter().getCount());
        assertEquals(3, ((GridView) later.findViewById(R.id.gv_btn)).getAdapter().getCount());
        long until = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(fetched.isEmpty());
        assertEquals(View.GONE, later.findViewById(R.id.fenqi_huodong).getVisibility());
    }
}
