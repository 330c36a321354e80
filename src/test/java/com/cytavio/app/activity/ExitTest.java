package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options menu's exit closes every screen through the EXIT_APP broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends ServerTest {

    @Test
    public void menuExitClosesEveryScreen() {
        AppTestSupport.login(server, "13900000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.appSetting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        // The menu key: the options menu shows as a popup of feedback, setting and exit.
        assertFalse(setting.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu()));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.string.menu_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.isShowing());
        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
        assertNull(XApp.getCurActivity());
    }
}
