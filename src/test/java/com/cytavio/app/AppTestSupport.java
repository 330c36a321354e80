package com.cytavio.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.activity.ChooseContactActivity;
import com.cytavio.app.activity.CitySelectActivity;
import com.cytavio.app.activity.FinanceActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.MobileEngine;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.engine.PayPwdEngine;
import com.cytavio.app.engine.UserEngine;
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
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
        return startServer(seed -> { });
    }

    /** Logs the user of that phone in through LoginEngine, with the SMS code the server issued, and waits for the user's info. */
    public static void login(StubServer server, String phone) {
        List<Message> got = listen(10120, 10121);
        LoginEngine.getInstance().clearLogin(); // from a signed-out app
        LoginEngine.getInstance().last_login_sms_time = 0; // an earlier test of the class may have asked within 60 s
        LoginEngine.getInstance().getSMSCode(phone, "login", "sms");
        waitFor(() -> server.lastSmsCode(phone) != null);
        LoginEngine.getInstance().login(phone, server.lastSmsCode(phone), "");
        waitFor(() -> !got.isEmpty());
        assertTrue("login failed: " + got.get(0).obj, got.get(0).what == 10120);
        List<Message> info = listen(10170);
        UserEngine.getInstance().getData(true);
        waitFor(() -> !info.isEmpty());
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Starts the stand-in server on a seed.json copy that edit has changed (content an operator set up). */
    public static StubServer startServer(Consumer<JSONObject> edit) {
        try {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")),
                    StandardCharsets.UTF_8));
            edit.accept(seed);
            File file = File.createTempFile("seed", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
            StubServer server = StubServer.start(0, file.getPath());
            String base = "http://localhost:" + server.port() + "/";
            AppConst.SERVER_LIST[0] = base + "api";
            AppConst.SERVER_LIST_HTTPS[0] = base + "api";
            AppConst.UPLOAD_LIST[0] = base + "upload";
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the launcher as a returning user (guide seen) and returns the MainActivity the splash leads to. */
    public static MainActivity launchToMain() {
        XApp.self().setLauch();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = nextStarted(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The next started activity of the given class, skipping the others started before it. */
    public static Intent nextStarted(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(XApp.self()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        return null;
    }

    /** Fills the phone's address book (the contacts provider) with name/number pairs. */
    public static void addressBook(String... namesAndNumbers) {
        AddressBook.entries = Arrays.asList(namesAndNumbers);
        Robolectric.buildContentProvider(AddressBook.class).create(android.provider.ContactsContract.AUTHORITY);
    }

    /** The phone's address book: answers every query with the entries, in the columns asked for (name, number). */
    public static class AddressBook extends ContentProvider {
        static List<String> entries = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i + 1 < entries.size(); i += 2) {
                cursor.addRow(new Object[]{entries.get(i), entries.get(i + 1)});
            }
            return cursor;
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

    /** Taps tab i (0 Home, 1 Find, 2 Me) of MainActivity. */
    public static void tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Sends one command with the app's own header (its session), as another screen would, and returns the reply. */
    public static JSONObject call(String cmd, Object... keyValues) {
        XRequest req = new XRequest();
        req.cmd = cmd;
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Number) {
                req.putInteger((String) keyValues[i], (Number) keyValues[i + 1]);
            } else {
                req.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return JSONObject.parseObject(post(AppConst.SERVER_LIST[0], "application/json", req.toJSonString()));
    }

    /** POSTs body to url and returns the answer's text. */
    public static String post(String url, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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
        PayEngine.getInstance().addBankCard(card + (10 - sum % 10) % 10, phone, "ICBC");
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

    /** Sends a request through an engine and waits for its answer, which must be the event ok (not fail). */
    public static Object await(Runnable send, int ok, int fail) {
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
        await(() -> AuthEngine.getInstance().basic_auth(XApp.self(), name, idno, "浙江省 杭州市 西湖区", "西湖科技",
                "文三路100号", "李雷", "13812345678"), 10164, 10165);
        await(() -> AuthEngine.getInstance().authIC(files + "demo_hander.png", files + "demo_front.png",
                files + "demo_rear.png"), 10162, 10163);
        String bindMoney = (String) await(() -> AuthEngine.getInstance().getBindMoney("6222020000001237"), 10412, 10413);
        await(() -> AuthEngine.getInstance().bindCard("6222020000001237", "3000", bindMoney), 10414, 10415);
        await(() -> MobileEngine.getInstance().login("135790", ""), 10185, 10184);
        if (taobao) {
            await(() -> AuthEngine.getInstance().taobao_auth("cookie2=3f8a; _nk_=tb_user"), 10166, 10167);
        }
        if (payPassword) {
            await(() -> PayPwdEngine.getInstance().setPayPwd("123456"), 10290, 10291);
        }
    }

    /**
     * The device's GPS receiver reports the WGS-84 point every emulated 100 ms until done. The location SDK works on
     * its own threads in real time, so the emulated clock goes no faster; each fix is stamped a second after the last
     * so that the SDK's 900 ms request interval lets it through.
     */
    public static void gpsFixesUntil(double lat, double lng, BooleanSupplier done) throws InterruptedException {
        LocationManager lm = (LocationManager) XApp.self().getSystemService(Context.LOCATION_SERVICE);
        long stamp = SystemClock.elapsedRealtimeNanos();
        for (int step = 0; step < 300 && !done.getAsBoolean(); step++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAltitude(8);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            stamp += 1000000000L;
            fix.setElapsedRealtimeNanos(stamp);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 9);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("no location fix", done.getAsBoolean());
    }
}
