package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.SelfUpdateEngine;
import com.cytavio.app.module.timer.ScheduleJobReceiver;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A newer client version on tools.version pops the update up on Home: with "later" when it
 * reminds, without when it is forced, not at all when silent; "update now" offers its address to a
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest extends ServerTest {

    @Test
    public void newerVersionPopsUpByItsUpdateType() {
        server.publishVersion(version(2, "2.0", 1));
        AppTestSupport.login(server, "13900000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        PopupActivity popup = updatePopup(home);
        assertEquals("2.0", ((TextView) popup.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("版本2.0更新说明", ((TextView) popup.findViewById(R.id.tv_update_content)).getText().toString());
        popup.findViewById(R.id.tv_update_now).performClick();
        Intent chooser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:" + server.port() + "/files/x2-2.0.apk", view.getDataString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_update_later).getVisibility());
        popup.findViewById(R.id.tv_update_later).performClick();
        assertTrue(popup.isFinishing());

        // 12 h later the phone is unlocked and a forced update is out: no "later", and back keeps it
        server.publishVersion(version(3, "3.0", 2));
        unlockTwelveHoursLater();
        popup = updatePopup(home);
        assertEquals("3.0", ((TextView) popup.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_update_later).getVisibility());
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isFinishing());

        // a silent one is fetched but shows nothing
        server.publishVersion(version(4, "4.0", 3));
        unlockTwelveHoursLater();
        AppTestSupport.waitFor(() -> SelfUpdateEngine.getInstance().getData().versionCode == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updatePopupIntent(home));
    }

    private static JSONObject version(int code, String name, int updatetype) {
        JSONObject v = new JSONObject();
        v.put("url", "{base}files/x2-" + name + ".apk");
        v.put("remarks", "版本" + name + "更新说明");
        v.put("name", name);
        v.put("version", code);
        v.put("chnl", "default");
        v.put("vtype", 1);
        v.put("updatetype", updatetype);
        return v;
    }

    /** The last version check is 12 h old when the user unlocks the phone, which wakes the receiver. */
    private static void unlockTwelveHoursLater() {
        ReflectionHelpers.setField(SelfUpdateEngine.getInstance(), "mLastSelfUpdateRequestTime",
                System.currentTimeMillis() - 43200001L);
        new ScheduleJobReceiver().onReceive(XApp.self(), new Intent(Intent.ACTION_USER_PRESENT));
    }

    private static PopupActivity updatePopup(MainActivity home) {
        final Intent[] found = new Intent[1];
        AppTestSupport.waitFor(() -> {
            Intent next = updatePopupIntent(home);
            found[0] = next != null ? next : found[0];
            return found[0] != null;
        });
        return Robolectric.buildActivity(PopupActivity.class, found[0]).setup().get();
    }

    /** The last update popup Home opened since the last look, or null. */
    private static Intent updatePopupIntent(MainActivity home) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            Object data = next.getSerializableExtra(PopupActivity.POP_DATA);
            if (data instanceof XinDialog.DialogInfo && ((XinDialog.DialogInfo) data).popType == PopupActivity.POP_VERSION_UPDATE) {
                found = next;
            }
        }
        return found;
    }
}
