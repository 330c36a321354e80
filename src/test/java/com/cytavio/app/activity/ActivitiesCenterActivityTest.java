package com.cytavio.app.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity centre (page activitiesCenter) from the Me tab: tools.activityPage. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesCenterActivityTest extends ServerTest {

    @Test
    public void meTabOpensTheActivityCentreWhichListsActivitiesAndOpensTheTappedOne() {
        AppTestSupport.login(server, "13800138021");
        MainActivity main = AppTestSupport.launchToMain();
        ((LinearLayout) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_activities_center) != null);
        main.findViewById(R.id.tv_activities_center).performClick();

        ActivitiesCenterActivity center = Robolectric.buildActivity(ActivitiesCenterActivity.class,
                AppTestSupport.nextStarted(ActivitiesCenterActivity.class)).setup().get();
        ListView list = (ListView) center.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("分期免息", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        ImageView ended = (ImageView) list.getChildAt(1).findViewById(R.id.iv_state_activity);
        assertEquals(R.drawable.state_activity_end, shadowOf(ended.getDrawable()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString().endsWith("/pages/activity"));
    }
}
