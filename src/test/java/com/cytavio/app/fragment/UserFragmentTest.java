package com.cytavio.app.fragment;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.AboutUsActivity;
import com.cytavio.app.activity.ActivitiesCenterActivity;
import com.cytavio.app.activity.FeedbackActivity;
import com.cytavio.app.activity.InstalmentActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SettingActivity;
import com.cytavio.app.activity.UserInfoActivity;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends ServerTest {

    @Test
    public void meTabShowsTheUserLeadsToEachPageAndRefreshesOnPull() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        TextView nick = (TextView) main.findViewById(R.id.nick);
        AppTestSupport.waitFor(() -> "小李".contentEquals(nick.getText()));
        assertEquals("139****0001", ((TextView) main.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dot).getVisibility());
        assertFalse(main.findViewById(R.id.bank_card).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.new_version).getVisibility());

        Object[][] rows = {{R.id.photo, UserInfoActivity.class}, {R.id.instalment_history, InstalmentActivity.class},
                {R.id.tv_activities_center, ActivitiesCenterActivity.class}, {R.id.contact_us, AboutUsActivity.class},
                {R.id.feedback, FeedbackActivity.class}, {R.id.appSetting, SettingActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            AppTestSupport.nextStarted((Class<?>) row[1]);
        }
        main.findViewById(R.id.common_problem).performClick();
        assertEquals("http://localhost:" + server.port() + "/pages/qalist",
                AppTestSupport.nextStarted(LinkProxyActivity.class).getDataString());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh);
        List<Message> got = AppTestSupport.listen(10170);
        pull(swipe);
        AppTestSupport.waitFor(() -> !got.isEmpty());
        assertFalse(swipe.isRefreshing());
    }

    /**
     * A finger dragged down from the top of the view. Robolectric runs the spinner's animation but
     * has no draw pass to call View.onAnimationEnd, which is where the widget tells its listener,
     * so the end is called here as a draw pass would.
     */
    private static void pull(ViewGroup v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(v.getChildAt(i));
            }
        }
    }
}
