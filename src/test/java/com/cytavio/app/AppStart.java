package com.cytavio.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: starts the stand-in server on the port of the app's own server_url
 * setting, launches the launcher activity the manifest names, and then does what Android does and
 * no more: runs the main looper and the clock, starts the activities the app asks for, pauses,
 * stops and destroys the ones it leaves or finishes. Each screen's texts are printed and its picture
 * is saved under target/app-start/. The one user step on the way is the first-launch guide, which
 * only a swipe to its last page and a tap leave. Not a test (no surefire pattern matches the name):
 * run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** App time a screen is left alone before the host calls the start done. */
    private static final long SETTLE_MS = 8000;
    private static final long STEP_MS = 100;

    private final File dir = new File("target/app-start");
    private final List<Screen> stack = new ArrayList<>();
    private int shots;
    private long guideWait;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = startServer(app);
        try {
            dir.mkdirs();
            for (File f : dir.listFiles()) {
                f.delete();
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println("[host] launcher: " + launch.getComponent().getClassName());
            launch(launch);
            run();
        } finally {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).destroy();
            }
            server.stop();
        }
        System.out.println("[host] pictures in " + dir.getAbsolutePath());
    }

    /** The app's own server_url names this machine and a port; the stand-in listens there. */
    private static StubServer startServer(Application app) {
        Uri base = Uri.parse(app.getString(R.string.server_url));
        try {
            return StubServer.start(base.getPort());
        } catch (IllegalStateException e) {
            // the port is taken: listen on another and point the app's address list at it
            StubServer server = StubServer.start(0);
            String url = "http://" + base.getHost() + ":" + server.port() + "/";
            System.out.println("[host] port " + base.getPort() + " is taken, server at " + url);
            AppConst.SERVER_LIST[0] = url + "api";
            AppConst.SERVER_LIST_HTTPS[0] = url + "api";
            AppConst.UPLOAD_LIST[0] = url + "upload";
            return server;
        }
    }

    /**
     * Runs the looper, the clock and the activity starts until the front screen has stayed as it is
     * for SETTLE_MS; a screen whose texts change is pictured again once they stay for a second.
     */
    private void run() throws Exception {
        long quiet = 0;
        long still = 0;
        Activity shownFront = front();
        String shown = texts(shownFront);
        String seen = shown;
        while (quiet < SETTLE_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(10); // replies from the server arrive on their own threads
            quiet += STEP_MS;
            still += STEP_MS;
            boolean started = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
                started = true;
            }
            dropFinished();
            if (stack.isEmpty()) {
                System.out.println("[host] no activity left");
                return;
            }
            if (guide()) {
                quiet = 0;
            }
            String now = texts(front());
            if (front() != shownFront) {
                if (!started) {
                    shoot(front(), "back");
                }
                shownFront = front();
                shown = seen = now;
                quiet = still = 0;
            } else if (!now.equals(seen)) {
                seen = now;
                quiet = still = 0;
            } else if (!seen.equals(shown) && still >= 1000) {
                shoot(front(), "updated");
                shown = seen;
            }
        }
        System.out.println("[host] " + front().getClass().getSimpleName() + " stays in front; done");
    }

    /** Starts the activity the intent names (explicitly or through the manifest) on top of the stack. */
    private void launch(Intent intent) throws IOException {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ActivityInfo info = resolve(intent);
            if (info == null) {
                System.out.println("[host] no activity for " + intent);
                return;
            }
            cn = new ComponentName(info.packageName, info.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no class " + cn.getClassName());
            return;
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.c.get().getClass() == cls
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            top.c.newIntent(intent);
            System.out.println("[host] new intent to " + cls.getSimpleName());
            return;
        }
        if (top != null) {
            top.pause();
        }
        System.out.println("[host] start " + cls.getSimpleName() + extras(intent));
        Screen s = new Screen(Robolectric.buildActivity(cls, intent).setup());
        if (top != null && !translucent(s.c.get())) {
            top.stop();
        }
        stack.add(s);
        shoot(s.c.get(), s.c.get().isFinishing() ? "finishing" : null);
    }

    /** A translucent activity leaves the one below it started, as Android does. */
    private static boolean translucent(Activity a) {
        TypedArray ta = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = ta.getBoolean(0, false);
        ta.recycle();
        return translucent;
    }

    private static ActivityInfo resolve(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.ResolveInfo ri = pm.resolveActivity(intent, 0);
        return ri == null ? null : ri.activityInfo;
    }

    /** Destroys finished activities; the one below a finished front comes back to the front. */
    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.c.get().isFinishing()) {
                boolean wasFront = i == stack.size() - 1;
                stack.remove(i);
                System.out.println("[host] " + s.c.get().getClass().getSimpleName() + " finished");
                s.destroy();
                if (wasFront && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    /** An activity and the lifecycle state the host has brought it to. */
    private static final class Screen {
        final ActivityController<? extends Activity> c;
        boolean paused;
        boolean stopped;

        Screen(ActivityController<? extends Activity> c) {
            this.c = c;
        }

        void pause() {
            if (!paused) {
                c.pause();
                paused = true;
            }
        }

        void stop() {
            pause();
            if (!stopped) {
                c.stop();
                stopped = true;
            }
        }

        void resume() {
            if (stopped) {
                c.restart().start();
            }
            if (paused) {
                c.resume();
            }
            paused = stopped = false;
        }

        void destroy() {
            stop();
            c.destroy();
        }
    }

    private Activity front() {
        return stack.get(stack.size() - 1).c.get();
    }

    /**
     * The first-launch guide stays until the user swipes to its last page and taps it. This is the
     * one place the host acts for the user: one page a second, then the tap.
     */
    private boolean guide() throws IOException {
        View v = front().findViewById(R.id.splash_pages);
        if (v == null) {
            return false;
        }
        ViewPager pager = findPager(v);
        if (pager == null || pager.getAdapter() == null) {
            return false;
        }
        guideWait += STEP_MS;
        if (guideWait < 1000) {
            return true;
        }
        guideWait = 0;
        int page = pager.getCurrentItem();
        if (page + 1 < pager.getAdapter().getCount()) {
            System.out.println("[user] swipe to guide page " + (page + 2));
            pager.setCurrentItem(page + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            shoot(front(), "page" + (page + 2));
        } else {
            View current = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() - pager.getScrollX() == 0) {
                    current = child;
                }
            }
            System.out.println("[user] tap the last guide page");
            if (current != null) {
                current.performClick();
            }
        }
        return true;
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Prints the screen's texts and saves its picture. */
    private void shoot(Activity a, String tag) throws IOException {
        String name = String.format("%02d-%s%s", ++shots, a.getClass().getSimpleName(),
                tag == null ? "" : "-" + tag);
        System.out.println("[screen " + name + "] " + texts(a));
        View decor = a.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) {
            System.out.println("[host] " + name + " has no size yet");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bmp));
        File f = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts a user sees on the screen, top to bottom as the views nest. */
    private static String texts(Activity a) {
        Set<String> out = new LinkedHashSet<>();
        collect(a.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    private static void collect(View v, Set<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if ((t == null || t.length() == 0) && v instanceof EditText) {
                t = ((EditText) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim().replaceAll("\\s+", " "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static String extras(Intent intent) {
        return intent.getExtras() == null || intent.getExtras().isEmpty() ? ""
                : " " + new ArrayList<>(intent.getExtras().keySet());
    }
}
