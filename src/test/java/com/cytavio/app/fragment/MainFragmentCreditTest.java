package com.cytavio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.activity.FinanceActivity;
import com.cytavio.app.activity.IdentityAuthActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.PopupActivity;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.data.MaskItem;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Home credit card: the facility states, the risk code behind its button, the masks and refreshing. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentCreditTest extends ServerTest {

    @Before
    public void setUp() {
        // As on a fresh install: nobody signed in, no mask shown yet.
        LoginEngine.getInstance().clearLogin();
        Settings.get().set("main_mask_show", false);
        Settings.get().set("main_mask_fenqi_show", false);
    }

    @Test
    public void aNewUserSeesTheHighestCreditAndTheFirstRunMaskAndTheButtonOpensFinance() {
        AppTestSupport.login(server, "18900000011");
        MainActivity main = launchAndWait();

        assertCard(main, XApp.self().getString(R.string.credit_money_max), "8000.00", View.VISIBLE, View.GONE);
        List<MaskItem> masks = masks(main);
        assertEquals(1, masks.size());
        assertEquals(0, masks.get(0).type);
        main.findViewById(R.id.main_btn).performClick();
        AppTestSupport.nextStarted(FinanceActivity.class);
    }

    @Test
    public void afterApplyingPullToRefreshShowsTheCheckingWaveWhichKeepsRefreshing() throws Exception {
        AppTestSupport.login(server, "18900000012");
        AppTestSupport.authorise(server, "张三", "33010619900101123X", true, false);
        MainActivity main = launchAndWait();
        assertCard(main, XApp.self().getString(R.string.credit_money_max), "8000.00", View.VISIBLE, View.GONE);
        apply();

        List<Message> user = AppTestSupport.listen(10170);
        pull(main.findViewById(R.id.id_swipe_ly));
        AppTestSupport.waitFor(() -> !user.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.checking_tips).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_credit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_btn).getVisibility());
        // The checking state asks for the user again on its own, at once and then every minute.
        AppTestSupport.waitFor(() -> user.size() >= 2);
    }

    @Test
    public void anAvailableAndAnExpiredCreditAreShownAndTheButtonFollowsTheRiskCode() {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = launchAndWait();
        assertCard(main, XApp.self().getString(R.string.text_credit), "6000", View.VISIBLE, View.GONE);
        List<MaskItem> masks = masks(main);
        assertEquals(1, masks.size());
        assertEquals(2, masks.get(0).type);
        // Real-named without ID pictures: risk code 4004 leads to the identity page.
        assertEquals(4004, Settings.get().getInt("riskControlState", -1));
        main.findViewById(R.id.main_btn).performClick();
        AppTestSupport.nextStarted(IdentityAuthActivity.class);

        LoginEngine.getInstance().clearLogin();
        AppTestSupport.login(server, "13900000041");
        main = launchAndWait();
        assertCard(main, XApp.self().getString(R.string.text_credit), "0", View.VISIBLE, View.GONE);
    }

    @Test
    public void refusedUsersAreToldCreditCannotBeAppliedOrLoseTheButton() {
        // Refused for risk: risk code 4001; the entrance's handler refuses with a toast.
        AppTestSupport.login(server, "13900000042");
        String files = "http://localhost:" + server.port() + "/files/";
        AppTestSupport.await(() -> AuthEngine.getInstance().authIC(files + "demo_hander.png", files + "demo_front.png",
                files + "demo_rear.png"), 10162, 10163);
        MainActivity main = launchAndWait();
        assertCard(main, XApp.self().getString(R.string.main_credit_failed), "0.00", View.INVISIBLE, View.GONE);
        main.findViewById(R.id.main_btn).performClick();
        assertEquals("无法申请授信", ShadowToast.getTextOfLatestToast());

        // Refused for a name unlike the ID card's, a state the card does not draw: user.getCreditState's workable 0
        // hides the button.
        LoginEngine.getInstance().clearLogin();
        AppTestSupport.login(server, "13900000043");
        List<Message> workable = AppTestSupport.listen(10173);
        main = launchAndWait();
        AppTestSupport.waitFor(() -> !workable.isEmpty());
        assertEquals(0, workable.get(0).obj);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_btn).getVisibility());
    }

    /** Launches the app and waits until Home has the user and the risk code. */
    private static MainActivity launchAndWait() {
        List<Message> got = AppTestSupport.listen(10170, 10700);
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.waitFor(() -> got.stream().anyMatch(m -> m.what == 10170)
                && got.stream().anyMatch(m -> m.what == 10700));
        return main;
    }

    private static void assertCard(Activity main, String title, String count, int button, int checking) {
        assertEquals(title, ((TextView) main.findViewById(R.id.main_credit)).getText().toString());
        assertEquals(count, ((TextView) main.findViewById(R.id.main_credit_count)).getText().toString());
        assertEquals(button, main.findViewById(R.id.main_btn).getVisibility());
        assertEquals(checking, main.findViewById(R.id.checking_tips).getVisibility());
    }

    /** The mask popups Home has opened so far. */
    private static List<MaskItem> masks(Activity main) {
        List<MaskItem> masks = new ArrayList<>();
        Intent it;
        while ((it = shadowOf(main).getNextStartedActivity()) != null) {
            if (it.getComponent() != null && it.getComponent().getClassName().equals(PopupActivity.class.getName())
                    && it.getSerializableExtra("pop_data") instanceof MaskItem) {
                masks.add((MaskItem) it.getSerializableExtra("pop_data"));
            }
        }
        return masks;
    }

    /** The user applies for credit once the operator and Taobao data are fetched. */
    private static void apply() {
        List<Message> got = AppTestSupport.listen(10168, 10169);
        long end = System.currentTimeMillis() + 10000;
        do {
            got.clear();
            AuthEngine.getInstance().credit_auth();
            AppTestSupport.waitFor(() -> !got.isEmpty());
        } while (got.get(0).what != 10168 && System.currentTimeMillis() < end && sleep());
        assertEquals(10168, got.get(0).what);
    }

    private static boolean sleep() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /**
     * A finger pulling the page down from its top. Let go past the trigger distance, the layout animates its spinner
     * into place and refreshes when the spinner view's animation ends; Robolectric draws no frames, so the end of that
     * animation is called here as the last frame would call it.
     */
    private static void pull(View swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 50, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 510, 0));
        ViewGroup layout = (ViewGroup) swipe;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View spinner = layout.getChildAt(i);
            if (spinner.getAnimation() != null) {
                Method end = spinner.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(spinner);
            }
        }
    }
}
