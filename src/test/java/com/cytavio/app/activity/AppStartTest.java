package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.fragment.FindFragment;
import com.cytavio.app.fragment.MainFragment;
import com.cytavio.app.fragment.UserFragment;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: the guide on first launch, the timed splash later, then MainActivity's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @Test
    public void guideOnFirstLaunchThenTimedSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) splash.findViewById(R.id.splash_pages)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        assertTrue(last.performClick());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(!XApp.self().bFirstLaunch());

        // a later launch: the timed splash
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.findViewById(R.id.splash_pages));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsEachTabsFragment() {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabWidget);
        assertEquals(3, tabs.getChildCount());

        Class<?>[] expected = {MainFragment.class, FindFragment.class, UserFragment.class, MainFragment.class};
        int[] order = {0, 1, 2, 0};
        for (int i = 0; i < order.length; i++) {
            tabs.getChildAt(order[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs.getChildAt(order[i]).isSelected());
            assertEquals(expected[i], visibleFragment(main).getClass());
        }
    }

    private static Fragment visibleFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two fragments visible", shown);
                shown = f;
            }
        }
        return shown;
    }
}
