package com.cytavio.app.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Find tab: credit-card offers and hot activities from tools.discoveryPage, cached five minutes. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest extends ServerTest {

    /** Starts the app and taps the Find tab. */
    private static ListView openFindTab() {
        MainActivity main = AppTestSupport.launchToMain();
        ((LinearLayout) main.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.lv_finds) != null);
        return (ListView) main.findViewById(R.id.lv_finds);
    }

    private static String rowTitle(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        TextView title = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.tv_title);
        return title.getText().toString();
    }

    @Test
    public void findTabListsOffersAndActivitiesAndOpensTheTappedOne() {
        AppTestSupport.login(server, "13800138001");
        ListView list = openFindTab();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);

        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("办信用卡", rowTitle(list, 0));
        assertEquals("合作银行信用卡", rowTitle(list, 1));
        assertEquals("热门活动", rowTitle(list, 2));
        assertEquals("分期免息", rowTitle(list, 3));
        assertEquals("新用户礼", rowTitle(list, 4));
        ImageView running = (ImageView) adapter.getView(3, null, list).findViewById(R.id.iv_state_activity);
        ImageView ended = (ImageView) adapter.getView(4, null, list).findViewById(R.id.iv_state_activity);
        assertEquals(R.drawable.state_activity_processing, shadowOf(running.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.state_activity_end, shadowOf(ended.getDrawable()).getCreatedFromResId());

        list.performItemClick(adapter.getView(4, null, list), 4, 4);
        Intent link = AppTestSupport.nextStarted(LinkProxyActivity.class);
        assertTrue(link.getDataString(), link.getDataString().endsWith("/pages/introduce"));
    }

    @Test
    public void findTabKeepsItsCacheFiveMinutesAndThroughAFailedRequest() {
        AppTestSupport.login(server, "13800138002");
        ListView first = openFindTab();
        AppTestSupport.waitFor(() -> first.getAdapter().getCount() == 5);
        server.stop();
        List<Message> failed = AppTestSupport.listen(10442);

        // Back within five minutes: the cached page shows and nothing is asked; a pull asks anyway.
        ListView list = openFindTab();
        assertEquals(5, list.getAdapter().getCount());
        MainActivity main = (MainActivity) list.getContext();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        findFragment(main).onRefresh();
        AppTestSupport.waitFor(() -> !failed.isEmpty());
        long until = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, failed.size());
        assertFalse(swipe.isRefreshing());
        assertEquals(5, list.getAdapter().getCount());

        // Older than five minutes: the next visit asks again, and its failure keeps the cached page.
        new File(FileUtil.getCacheDir(), "10441").setLastModified(System.currentTimeMillis() - 6 * 60 * 1000);
        ListView later = openFindTab();
        AppTestSupport.waitFor(() -> failed.size() == 2);
        assertEquals(5, later.getAdapter().getCount());
    }

    private static FindFragment findFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                return (FindFragment) f;
            }
        }
        throw new AssertionError("no Find tab");
    }
}
