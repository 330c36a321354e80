package com.cytavio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.MobileEngine;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.stub.server.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;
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

    /** Signs phone in as the user did on an earlier run: an SMS code from the stand-in, then user.login. */
    public static void login(StubServer server, String phone) {
        List<Message> sent = listen(10134, 10135);
        LoginEngine.getInstance().getSMSCode(phone, "login", "sms");
        waitFor(() -> !sent.isEmpty());
        List<Message> in = listen(10120, 10121);
        LoginEngine.getInstance().login(phone, server.lastSmsCode(phone), "");
        waitFor(() -> !in.isEmpty());
        assertEquals(10120, in.get(0).what);
    }

    /** Starts the app from its launcher as a returning user and follows the splash to MainActivity. */
    public static MainActivity launch() {
        XApp.self().setLauch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
    }

    /** The next activity from started for the class, skipping others it started on the way (popups). */
    public static Intent next(Activity from, Class<?> cls) {
        Intent it;
        while ((it = shadowOf(from).getNextStartedActivity()) != null) {
            if (it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName())) {
                return it;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", null);
        return null;
    }

    /** Sends a request through an engine and waits for its answer, which must be the event ok (not fail). */
    public static Object call(Runnable send, int ok, int fail) {
        List<Message> got = listen(ok, fail);
        send.run();
        waitFor(() -> !got.isEmpty());
        assertEquals(ok, got.get(0).what);
        return got.get(0).obj;
    }

    /**
     * The signed-in user's earlier authorisations: base info (real name), the ID pictures, a bank card, the operator
     * (a China Telecom number needs no captcha or SMS) and, if asked, Taobao and the pay password 123456. The operator
     * and Taobao data are then fetched for a few seconds.
     */
    public static void authorise(StubServer server, String name, String idno, boolean taobao, boolean payPassword) {
        String files = "http://localhost:" + server.port() + "/files/";
        call(() -> AuthEngine.getInstance().basic_auth(XApp.self(), name, idno, "浙江省 杭州市 西湖区", "西湖科技",
                "文三路100号", "李雷", "13812345678"), 10164, 10165);
        call(() -> AuthEngine.getInstance().authIC(files + "demo_hander.png", files + "demo_front.png",
                files + "demo_rear.png"), 10162, 10163);
        String bindMoney = (String) call(() -> AuthEngine.getInstance().getBindMoney("6222020000001237"), 10412, 10413);
        call(() -> AuthEngine.getInstance().bindCard("6222020000001237", "3000", bindMoney), 10414, 10415);
        call(() -> MobileEngine.getInstance().login("135790", ""), 10185, 10184);
        if (taobao) {
            call(() -> AuthEngine.getInstance().taobao_auth("cookie2=3f8a; _nk_=tb_user"), 10166, 10167);
        }
        if (payPassword) {
            call(() -> PayPwdEngine.getInstance().setPayPwd("123456"), 10290, 10291);
        }
    }
}
