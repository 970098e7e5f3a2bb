package com.hc9.qhhc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.GuideActivity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the stand-in server (started by the runner): waits for answers,
 * and drives the app from its start.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Password of every seeded user. */
    protected static final String PASSWORD = "abc12345";

    /** As a test ends, its screens close and its requests end; the server is seeded and unpaid again for the next one. */
    @After
    public void leaveTheApp() {
        try {
            Host.closeAll();
        } finally {
            StubServer.reseed();
            StubServer.billing = StubServer.UNPAID;
        }
    }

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
        // typing takes a user longer than the 250 ms after which the main screen leaves the personal tab
        host.run(300);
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

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        assertTrue(v + " is shown", v.isShown());
        assertTrue(v + " is enabled", v.isEnabled());
        v.performClick();
    }

    protected static void click(Host host, View view) {
        view.performClick();
        host.run(100);
    }

    protected static void untilToast(Host host, String text) {
        host.until("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Back pressed twice on the main screen closes every screen of the app. */
    protected static void pressBackTwice(Host host) {
        MainActivity main = host.front(MainActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertTrue(host.front() == null);
    }

    /** Opens the bid tab, scrolls the list to the named bid and taps its row; waits for the bid's figures. */
    protected static SubscriptionActivity openFromList(Host host, String name) {
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbShop).performClick();
        host.until("bids listed", () -> main.findViewById(R.id.recycleView_investment_all) != null
                && ((RecyclerView) main.findViewById(R.id.recycleView_investment_all)).getChildCount() > 1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleView_investment_all);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            host.run(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i).findViewById(R.id.tv_bid_project_name);
                if (row != null && name.contentEquals(row.getText())) {
                    list.getChildAt(i).performClick();
                    SubscriptionActivity bid = host.until(SubscriptionActivity.class);
                    host.until("the bid's figures", () -> text(bid.getWindow().getDecorView(), R.id.tv_sub_amountcanbecast).length() > 0);
                    return bid;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Drags the list up from its last row, as a reader asks for the next page. */
    protected static void pullUp(Host host, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        host.run(100);
        View pull = (View) list.getParent();
        while (!(pull instanceof SwipeRefreshBothPull)) {
            pull = (View) pull.getParent();
        }
        long t = SystemClock.uptimeMillis();
        int x = pull.getWidth() / 2, y = pull.getHeight() - 20;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 150, 0));
    }

    /** The row of an item once the list has scrolled it to the top. */
    protected static View scrollTo(Host host, ListView list, int position) {
        list.setSelection(list.getHeaderViewsCount() + position);
        host.run(100);
        return row(list, position);
    }

    protected static View row(ListView list, int position) {
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    protected static boolean shows(Activity a, String what) {
        return texts(a.getWindow().getDecorView()).contains(what);
    }

    /** The texts of the shown views, in order, each followed by " | ". */
    protected static String texts(View v) {
        StringBuilder all = new StringBuilder();
        if (!v.isShown()) {
            return "";
        }
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
