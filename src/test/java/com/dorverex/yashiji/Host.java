package com.dorverex.yashiji;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.util.SharedUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.tencent.imsdk.TIMServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the backend replacement on loopback and points the
 * app's base-URL settings at it, runs the main looper while the app's background calls finish,
 * and starts each activity that the app asks for (Robolectric records startActivity intents but
 * does not launch them).
 */
public final class Host {
    private static BackendServer backend;
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private Host() {
    }

    /** The backend on loopback, restored to its seed, with the app's settings pointed at it. */
    public static BackendServer backend() {
        // Started once and reused for the whole test run. reset() then restores the seed data for
        // each caller.
        if (backend == null) {
            backend = BackendServer.start();
        }
        backend.reset();
        TIMServer.get().reset();
        // Assigned before any activity starts, so the network clients the app builds afterwards
        // use the loopback address.
        Constants.BASE_URL = backend.baseUrl();
        Constants.USERPROTOCOL = backend.baseUrl() + "protocol1/about/userProtocol/html/userProtocol.html";
        Constants.ABOUTUS = backend.baseUrl() + "protocol1/about/aboutUs/html/aboutUs.html";
        System.setProperty("yashiji.baseUrl", backend.baseUrl());
        System.setProperty("yashiji.wechatUrl", backend.baseUrl());
        // Only forgets earlier controllers; their activities are not destroyed.
        running.clear();
        return backend;
    }

    /**
     * A session stored by an earlier sign-in, as the sign-in screens store it, for a seed user of the
     * backend replacement (its token is already known there).
     */
    public static void signIn(String id, String phone, String type, String token) {
        SharedUtils.setNavigate(false);
        SharedUtils.setFirstLoad(true);
        SharedUtils.setFirstLogin("2");
        SharedUtils.setUserName("user" + id);
        SharedUtils.setId(id);
        SharedUtils.setLoginStatus(true);
        SharedUtils.setPhone(phone);
        SharedUtils.setType(type);
        SharedUtils.setAuthorization(token);
    }

    /** Signed in as the seed's ordinary user 1001 and on the main screen, started from the launcher. */
    public static MainActivity startSignedIn() {
        signIn("1001", "13800000001", "1", "tok-user-1001");
        return startMain();
    }

    /** Signed in as the seed's approved anchor 1002 and on the main screen. */
    public static MainActivity startAsAnchor() {
        signIn("1002", "13800000002", "2", "tok-anchor-1002");
        return startMain();
    }

    private static MainActivity startMain() {
        launch(FlashActivity.class);
        // 2100 ms of looper time, so the splash screen can ask for its next activity before it is
        // followed.
        idle(2100);
        MainActivity main = followTo(MainActivity.class);
        idle(1000);
        return main;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes an activity, as the system would for this intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, in that order.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        running.add(controller);
        idle(100);
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** Launches the next activity the app has asked for, or returns null if it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        // Each call takes the intent off the recorded queue, so every intent is launched at most
        // once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows started activities until one of the given class is up. */
    public static <T extends Activity> T followTo(Class<T> cls) {
        // At most 10 hops, so a cycle of screens fails instead of looping.
        for (int i = 0; i < 10; i++) {
            Activity a = follow();
            if (a == null) {
                throw new AssertionError("the app started no " + cls.getSimpleName());
            }
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " reached");
    }

    /** Runs the main looper for the given time of the app's clock, letting real threads work too. */
    public static void idle(long millis) {
        long step = 50;
        // The bound is inclusive: idle(100) runs three 50 ms steps, 150 ms of looper time.
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // A short real sleep lets background threads finish and post their results to the
            // looper.
            sleep(2);
        }
    }

    /**
     * Waits out the app's guard against double taps (300 ms, read from the wall clock, which
     * Robolectric doesn't fake for the app's classes), so the next tap counts.
     */
    public static void pause() {
        sleep(350);
        idle(50);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the looper until the condition holds (network calls answer within a few seconds). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // The limit is 401 rounds. Each round is 150 ms of looper time and at least about 26
            // ms of real time.
            if (i > 400) {
                throw new AssertionError("condition not reached");
            }
            idle(100);
            sleep(20);
        }
    }

    /** Runs the looper until the screen shows the given text. */
    public static void awaitText(Activity activity, String text) {
        await(() -> texts(activity).contains(text));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a user sees on the activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view that shows exactly this text. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // performClick runs the listener at once. The idle then runs the work the listener posted.
        v.performClick();
        idle(100);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            View c = v;
            // Climbs to the nearest clickable ancestor, since a row or button usually holds the
            // listener rather than the text. Falls back to the text view.
            while (c != null && !c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
