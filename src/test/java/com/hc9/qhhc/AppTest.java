package com.hc9.qhhc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.hc9.qhhc.activities.GuideActivity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.hc9.qhhc.app.QHHCApplication;

import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the stand-in server (started by the runner): waits for answers,
 * and drives the app from its start.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Password of every seeded user. */
    protected static final String PASSWORD = "abc12345";

    /** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
    protected static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** On a first install the guide waits for its reader: page through it and press enter. */
    static void walkGuide(Host host) {
        ViewPager pager = (ViewPager) host.front().findViewById(R.id.vp_guide_pager);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            host.run(300);
        }
        host.front().findViewById(R.id.btn_guide_enter).performClick();
    }

    /** Starts the app from its launcher, through the splash (and the guide on a first install). */
    protected static Host openApp() {
        Host host = new Host();
        host.launch(StartActivity.class);
        host.until("the splash to end", () -> !(host.front() instanceof StartActivity));
        if (host.front() instanceof GuideActivity) {
            walkGuide(host);
        }
        host.until(MainActivity.class);
        return host;
    }

    /** Logs in as a user would: the personal tab asks for login, then the login screen. */
    protected static MainActivity logIn(Host host, String phone, String password) {
        host.front(MainActivity.class).findViewById(R.id.rbMine).performClick();
        LoginActivity login = host.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        host.until("logged in", () -> host.front() instanceof MainActivity && QHHCApplication.getInstance().isLogin());
        return host.front(MainActivity.class);
    }

    /** The app started and logged in as the given seeded user. */
    protected static Host openAppAs(String phone) {
        Host host = openApp();
        logIn(host, phone, PASSWORD);
        return host;
    }
}
