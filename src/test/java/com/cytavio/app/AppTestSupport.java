package com.cytavio.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.activity.ChooseContactActivity;
import com.cytavio.app.activity.CitySelectActivity;
import com.cytavio.app.activity.FinanceActivity;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server the app talks to, event capture and waiting on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server on a free port and points the app's server addresses at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        String base = "http://localhost:" + server.port() + "/";
        AppConst.SERVER_LIST[0] = base + "api";
        AppConst.SERVER_LIST_HTTPS[0] = base + "api";
        AppConst.UPLOAD_LIST[0] = base + "upload";
        return server;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Records the messages of the given events, as a screen that listens to them would see them. */
    public static List<Message> listen(int... events) {
        final List<Message> got = new ArrayList<>();
        UIEventListener l = new UIEventListener() {
            @Override
            public void handleUIEvent(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        for (int e : events) {
            XApp.self().getEventController().addUIEventListener(e, l);
        }
        return got;
    }

    /** Signs phone in through LoginEngine, with the code the server's SMS gateway sent to it. */
    public static void login(StubServer server, String phone) {
        final List<Message> got = listen(10120, 10121, 10134, 10135);
        LoginEngine.getInstance().last_login_sms_time = 0;
        LoginEngine.getInstance().getSMSCode(phone, "login", "sms");
        waitFor(() -> !got.isEmpty());
        LoginEngine.getInstance().login(phone, server.lastSmsCode(phone), "");
        waitFor(() -> got.get(got.size() - 1).what == 10120 || got.get(got.size() - 1).what == 10121);
        assertEquals(10120, got.get(got.size() - 1).what);
    }

    /** Creates, starts and resumes the activity the app started next; it must be of class cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks the first province, city and area in the city picker the row opens. */
    public static void pickFirstCity(View row) {
        row.performClick();
        CitySelectActivity picker = next(CitySelectActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (int level = 0; level < 3; level++) {
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
    }

    /**
     * The identity step as the identity screen does it, for the signed-in user: both card pictures
     * uploaded, then credit.basestep1N with their addresses.
     */
    public static void identify(String name, String idno, byte[] front, byte[] back) throws IOException {
        final String[] urls = new String[2];
        XListener<String> uploaded = new XListener<String>() {
            @Override
            public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
                urls[what] = XResponse.loadFromStr(response.get()).str_ret;
            }

            @Override
            public void onFailed(int what, XRequest req, Request<String> request, int code) {
            }
        };
        byte[][] sides = {front, back};
        for (int side = 0; side < 2; side++) {
            File f = new File(XApp.self().getCacheDir(), side + "_rec_img.jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(sides[side]);
            }
            CallServer.getRequestInstance().addUploadRequest(side, uploaded, f, null);
        }
        waitFor(() -> urls[0] != null && urls[1] != null);
        List<Message> done = listen(10340, 10341);
        BaseInfoEngine.getInstance().uploadBaseInfoId(name, idno, urls[0], urls[1]);
        waitFor(() -> !done.isEmpty());
        assertEquals(10340, done.get(0).what);
    }

    /** Opens the contact picker from the row of host and taps the AddressBook entry at position (by name). */
    public static void pickContact(Activity host, View row, int position) {
        row.performClick();
        Intent request = shadowOf(host).getNextStartedActivity();
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, request).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card of the Finance screen whose title contains title. */
    public static View financeCard(FinanceActivity finance, String title) {
        ListView list = (ListView) finance.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A picture: the left half in color, the right half white. */
    public static byte[] picture(Color color) throws IOException {
        BufferedImage img = new BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, x < 80 ? color.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The phone's address book (register it for ContactsContract.AUTHORITY). */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"张大山", "138 0013 8001"});
            c.addRow(new Object[]{"李小红", "139-0013-9002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
