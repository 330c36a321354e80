package com.cytavio.app;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.app.engine.BankCardEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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

    /** Signs phone in as the login screen does: an SMS code from the stand-in's gateway, then user.login. */
    public static void login(StubServer server, String phone) {
        // from a signed-out app; a new stand-in per test: the client-side 60 s cooldown of an
        // earlier test must not hold
        LoginEngine.getInstance().clearLogin();
        LoginEngine.getInstance().last_login_sms_time = 0;
        List<Message> sent = listen(10134, 10135);
        LoginEngine.getInstance().getSMSCode(phone, "login", "");
        waitFor(() -> !sent.isEmpty());
        assertTrue(sent.get(0).what == 10134);
        List<Message> done = listen(10120, 10121);
        LoginEngine.getInstance().login(phone, server.lastSmsCode(phone), "");
        waitFor(() -> !done.isEmpty());
        assertTrue(done.get(0).what == 10120 && LoginEngine.getInstance().isLogin());
    }

    /** Readies the signed-in user to pay: a pay password (set as the set page does) and a repayment card. */
    public static void readyToPay(String phone, String payPwd) {
        List<Message> set = listen(10290, 10291);
        PayPwdEngine.getInstance().setPayPwd(payPwd);
        waitFor(() -> !set.isEmpty());
        assertTrue(set.get(0).what == 10290);
        // an ICBC card number of the user's own, with its Luhn check digit
        String card = "622202" + phone;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = (card.charAt(card.length() - 1 - i) - '0') * (i % 2 == 0 ? 2 : 1);
            sum += d > 9 ? d - 9 : d;
        }
        List<Message> added = listen(10312, 10313);
        BankCardEngine.getInstance().addBankCard(card + (10 - sum % 10) % 10, phone, "ICBC");
        waitFor(() -> !added.isEmpty());
        assertTrue(added.get(0).what == 10312);
    }

    /** From the launcher to the Home tab, with the tabs from tools.tab and the signed-in user's profile loaded. */
    public static ActivityController<MainActivity> openHome() {
        XApp.self().setLauch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        final GridView grid = (GridView) home.get().findViewById(R.id.gv_btn);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && UserEngine.getInstance().getUserInfo().id > 0);
        shadowOf(home.get()).clearNextStartedActivities();
        return home;
    }

    /** The tap target of the Home tab's quick entry with that title. */
    public static View homeTab(MainActivity home, String title) {
        GridView grid = (GridView) home.findViewById(R.id.gv_btn);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                return item.findViewById(R.id.item_click);
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
