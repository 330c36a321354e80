package com.cytavio.app.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The other-tools grid (tools.tab tools), reached from the home quick tab that links to it. */
@RunWith(RobolectricTestRunner.class)
public class OtherToolActivityTest extends ServerTest {

    @Test
    public void homeTabOpensTheToolsGridWhoseToolsOpenTheirPages() {
        AppTestSupport.login(server, "13800138031");
        MainActivity main = AppTestSupport.launchToMain();
        GridView tabs = (GridView) main.findViewById(R.id.gv_btn);
        AppTestSupport.waitFor(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();

        Intent link = AppTestSupport.nextStarted(LinkProxyActivity.class);
        assertEquals("cytavio://other_tool", link.getDataString());
        Robolectric.buildActivity(LinkProxyActivity.class, link).setup();
        OtherToolActivity tools = Robolectric.buildActivity(OtherToolActivity.class,
                AppTestSupport.nextStarted(OtherToolActivity.class)).setup().get();
        GridView grid = (GridView) tools.findViewById(R.id.gv_tool);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("额度排行", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("帮助中心", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent rank = AppTestSupport.nextStarted(LinkProxyActivity.class);
        assertEquals("cytavio://rank", rank.getDataString());
        Robolectric.buildActivity(LinkProxyActivity.class, rank).setup();
        AppTestSupport.nextStarted(RankActivity.class);
    }
}
