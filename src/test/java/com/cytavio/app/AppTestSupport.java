package com.cytavio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
}
