package com.cytavio.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.XApp;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends rank when the contacts permission is refused, when the address book is empty and when no
 * friend is registered (a rank of the user alone). Its own class: a contacts upload holds off the
 * next one for three hours in the process.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityErrorTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private RankActivity reopenAfterUserInfo() {
        List<Message> info = AppTestSupport.listen(10170);
        UserEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> !info.isEmpty());
        return Robolectric.buildActivity(RankActivity.class).setup().get();
    }

    @Test
    public void refusedPermissionAndEmptyAddressBookUploadNothingAndNoRegisteredFriendRanksTheUserAlone() {
        server = AppTestSupport.startServer();
        AppTestSupport.login(server, "13800138051");
        List<Message> uploaded = AppTestSupport.listen(10372);

        // Refused: first the system's request, refused there, then, not to be asked again, the
        // app's go-to-settings popup.
        AppTestSupport.addressBook("路人", "13500000000");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        rank.findViewById(R.id.auth_rightnow).performClick();
        assertEquals(202, shadowOf(rank).getLastRequestedPermission().requestCode);
        rank.onRequestPermissionsResult(202, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝，请在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertFalse(rank.isFinishing());
        rank.findViewById(R.id.auth_rightnow).performClick();
        XinDialog.DialogInfo popup = (XinDialog.DialogInfo) AppTestSupport.nextStarted(PopupActivity.class)
                .getSerializableExtra("pop_data");
        assertEquals(8, popup.popType);

        // Granted with an empty address book: nothing is sent, so the contacts stay unauthorised.
        AppTestSupport.addressBook();
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.READ_CONTACTS);
        rank.findViewById(R.id.auth_rightnow).performClick();
        assertTrue(rank.isFinishing());
        RankActivity still = reopenAfterUserInfo();
        assertEquals(View.VISIBLE, still.findViewById(R.id.contact_auth).getVisibility());
        assertTrue(uploaded.isEmpty());

        // Only a stranger in the address book: the rank holds the user alone.
        AppTestSupport.addressBook("路人", "13500000000");
        still.findViewById(R.id.auth_rightnow).performClick();
        AppTestSupport.waitFor(() -> !uploaded.isEmpty());
        RankActivity alone = reopenAfterUserInfo();
        ListView list = RankActivityTest.innerList(alone);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("共有1位好友", ((TextView) alone.findViewById(R.id.rank_hint)).getText().toString());
    }
}
