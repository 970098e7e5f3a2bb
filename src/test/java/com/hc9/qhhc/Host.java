package com.hc9.qhhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: launches the activities the app starts, in a back stack, hands
 * results back to the caller of startActivityForResult, and runs the main looper on (with time for
 * the stand-in server's answers to arrive).
 */
public class Host {

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode = -1;
    }

    /** The hosts of the running test, closed as it ends. */
    private static final List<Host> hosts = new ArrayList<>();

    private final List<Screen> stack = new ArrayList<>();
    /** Intents the app sent to other apps (dialer, browser, mail...). */
    public final List<Intent> external = new ArrayList<>();
    /** Each screen that came to the front, in order. */
    public final List<String> shown = new ArrayList<>();
    public boolean print;

    public Host() {
        hosts.add(this);
    }

    /**
     * The app is left as a test ends: once no request of the app is on its way and the answers have
     * landed, every screen of the test's hosts is closed, and whatever closing them started is waited
     * for, so that nothing of this test answers in the next one or changes the server's state.
     */
    static void closeAll() {
        List<Host> closing = new ArrayList<>(hosts);
        hosts.clear();
        for (Host host : closing) {
            host.settle();
        }
        quiet(true);
        for (Host host : closing) {
            for (int i = host.stack.size() - 1; i >= 0; i--) {
                Screen s = host.stack.remove(i);
                s.activity.finish();
                if (i == host.stack.size()) {
                    s.controller.pause().stop();
                }
                s.controller.destroy();
            }
        }
        quiet(true);
    }

    /** Runs the main looper until no request of the app is on its way and its answers have landed. */
    public Host idle() {
        quiet(true);
        return this;
    }

    public Host launch(Class<? extends Activity> type) {
        return launch(new Intent(InstrumentationRegistry.getInstrumentation().getTargetContext(), type));
    }

    public Host launch(Intent intent) {
        open(intent, -1);
        settle();
        return this;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity a = front();
        if (!type.isInstance(a)) {
            throw new AssertionError("front is " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + type.getSimpleName());
        }
        return (T) a;
    }

    /** Runs the looper on for this much of the app's time (and some real time for answers). */
    public Host run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
        return this;
    }

    /** Runs the looper on until the condition holds; fails after about 20 s of real time. */
    public Host until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (front: " + name(front()) + ")");
            }
            step(20);
        }
        return this;
    }

    /** Runs until the given screen is in front. */
    public <T extends Activity> T until(Class<T> type) {
        until(type.getSimpleName() + " in front", () -> type.isInstance(front()));
        return front(type);
    }

    /** Presses back on the front screen. */
    public Host back() {
        front().onBackPressed();
        settle();
        return this;
    }

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens what was started and closes what finished, until nothing changes. */
    public void settle() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = application.getNextStartedActivity()) != null) {
                int requestCode = -1;
                ShadowActivity caller = front() == null ? null : shadowOf(front());
                ShadowActivity.IntentForResult forResult = caller == null ? null : caller.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    caller.getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                }
                open(next, requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity.isFinishing()) {
                    quiet(false);
                    close(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Waits until no request of the app is on its way (none is being answered by the server, no
     * thread runs one of android-async-http's requests, retries included) and the answers have
     * reached the main looper, so that a finished screen is destroyed after its answers, as the frames
     * a device takes to destroy it would allow. After 10 s it gives up, or fails when it must get there.
     */
    private static void quiet(boolean mustEnd) {
        long end = System.currentTimeMillis() + 10000;
        for (int calm = 0; calm < 20; ) {
            if (System.currentTimeMillis() > end) {
                if (mustEnd) {
                    throw new AssertionError("timed out waiting for the app's requests to end");
                }
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            calm = StubServer.active() == 0 && !requesting() ? calm + 1 : 0;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean requesting() {
        for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            external.add(intent);
            if (print) {
                System.out.println("[host] intent for another app: " + intent);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (bringToFront(type, intent)) {
            return;
        }
        // as Android does: the screen below pauses, the new one starts, then the one below stops
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        Screen s = new Screen();
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(type, intent);
        stack.add(s);
        s.activity = s.controller.get();
        s.controller.setup();
        if (below != null) {
            below.controller.stop();
        }
        shown(s.activity);
    }

    /** A singleTask screen already in the stack: the screens above it close and it gets the intent. */
    private boolean bringToFront(Class<? extends Activity> type, Intent intent) {
        int index = -1;
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).activity) && !stack.get(i).activity.isFinishing()) {
                    index = i;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        if (index < 0) {
            return false;
        }
        Screen target = stack.get(index);
        List<Screen> above = new ArrayList<>(stack.subList(index + 1, stack.size()));
        stack.subList(index + 1, stack.size()).clear();
        if (!above.isEmpty()) {
            above.get(above.size() - 1).controller.pause();
        }
        target.controller.newIntent(intent).restart().resume();
        for (Screen s : above) {
            s.activity.finish();
            s.controller.stop().destroy();
        }
        shown(target.activity);
        return true;
    }

    private void close(int index) {
        Screen s = stack.remove(index);
        boolean wasFront = index == stack.size();
        if (wasFront) {
            s.controller.pause();
        }
        // the screen below comes back before the finished one stops, as on Android
        Screen parent = wasFront && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (parent != null) {
            if (s.requestCode >= 0) {
                ShadowActivity child = shadowOf(s.activity);
                shadowOf(parent.activity).callOnActivityResult(s.requestCode, child.getResultCode(), child.getResultIntent());
            }
            parent.controller.restart().resume();
        }
        s.controller.stop().destroy();
        if (parent != null) {
            shown(parent.activity);
        }
    }

    private void shown(Activity activity) {
        if (activity != front() || activity.isFinishing()) {
            return;
        }
        shown.add(activity.getClass().getSimpleName());
        if (print) {
            System.out.println("[screen] " + activity.getClass().getSimpleName());
        }
    }

    private static String name(Activity a) {
        return a == null ? "nothing" : a.getClass().getSimpleName();
    }
}
