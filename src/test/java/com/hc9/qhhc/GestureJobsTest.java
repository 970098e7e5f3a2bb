/*
 * Drives the app's gesture password through its screens end to end under Robolectric, using a Host
 * that keeps the back stack and runs the main looper. Each test opens the app through AppTest's
 * helpers and then acts only as a user would: clicks, typed text, touches drawn by draw, Back, the
 * Home broadcast and leaveAndReturn. Screen changes, toasts, dialogs and stored values arrive
 * through the looper rather than at once, so each one is awaited with Host.until. Stored state is
 * read back through SharedPreferencesUtils, the application's LockPatternUtils and
 * PatternLockUtils, with cells turning draw's cell numbers into Cell lists for checkPattern.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.PersonalInformationActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.hc9.qhhc.activities.fragments.PersonalCenter;
import com.hc9.qhhc.activities.lock.ConfirmPatternActivity;
import com.hc9.qhhc.activities.lock.PatternLockActivity;
import com.hc9.qhhc.activities.lock.PatternLockUtils;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.gesturepassword.CreateGesturePasswordActivity;
import com.hc9.qhhc.gesturepassword.GesturePassWordActivity;
import com.hc9.qhhc.gesturepassword.LockPatternView;
import com.hc9.qhhc.gesturepassword.UnlockGesturePasswordActivity;
import com.hc9.qhhc.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The gesture password, from the app's start: set it (drawn twice), reset or close it after the login
 * password check, unlock with it at start and on return, and the pattern lock's confirm screen.
 */
public class GestureJobsTest extends AppTest {

    /**
     * Shown masked as 138****0001, with the first three and last four digits kept, which the
     * unlock screen and the password dialog's title are checked against.
     */
    private static final String PHONE = "13800000001";
    /** An L: down the left column, then right along the bottom. */
    private static final int[] L = {0, 3, 6, 7};

    @Test
    public void setGesturePasswordDrawnTwice() {
        Host host = openAppAs(PHONE);
        PersonalInformationActivity info = openAccountInfo(host);
        assertEquals("未开启", text(info, R.id.tv_gesture_pwd_state));
        click(info, R.id.container_gesture_pwd);
        GesturePassWordActivity settings = host.until(GesturePassWordActivity.class);
        // The reset row stays hidden until a gesture is saved, and it shows once the pattern is
        // stored.
        assertFalse(settings.findViewById(R.id.reset_password).isShown());
        // left without drawing: the switch goes back off
        click(settings, R.id.open_switch);
        host.until(CreateGesturePasswordActivity.class);
        host.back();
        host.until(GesturePassWordActivity.class);
        assertFalse(settings.findViewById(R.id.reset_password).isShown());
        // The default passed is true, the opposite of the expected value, so a missing key fails
        // the check instead of passing it; the later reads of ISOPEN pick their defaults the same
        // way.
        assertFalse(prefs().getPreferenceValue(SharedPreferencesUtils.ISOPEN, true));

        click(settings, R.id.open_switch);
        CreateGesturePasswordActivity create = host.until(CreateGesturePasswordActivity.class);
        // Only two cells, under the four-point minimum, so the first drawing is rejected.
        draw(create, R.id.lpv_create_gesture, 0, 1);
        assertEquals("至少连接4个点，请重新绘制", text(create, R.id.tv_create_gesture_message));
        // Lets 1.2 s of the app's time pass before the next drawing, so whatever the screen
        // scheduled after the rejection has run.
        host.run(1200);
        draw(create, R.id.lpv_create_gesture, L);
        assertEquals("请再次绘制手势密码", text(create, R.id.tv_create_gesture_message));
        // A valid four-cell pattern that differs from L, so it fails as the confirming drawing.
        draw(create, R.id.lpv_create_gesture, 0, 1, 2, 5);
        assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.tv_create_gesture_message));
        host.run(1200);
        // Only one drawing follows the mismatch: the first L is kept, and this one confirms it.
        draw(create, R.id.lpv_create_gesture, L);

        host.until(GesturePassWordActivity.class);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.reset_password).isShown());
        assertTrue(prefs().getPreferenceValue(SharedPreferencesUtils.ISOPEN, false));
        assertTrue(QHHCApplication.getInstance().getLockPatternUtils().checkPattern(cells(L)));
        host.back();
        // The account screen updates its label after coming back, so the test waits for it instead
        // of reading it at once.
        host.until("the gesture state", () -> "已开启".equals(text(host.front(), R.id.tv_gesture_pwd_state)));
    }

    @Test
    public void resetAndCloseGestureAfterTheLoginPasswordCheck() {
        Host host = openAppAs(PHONE);
        GesturePassWordActivity settings = setGesture(host, L);

        click(settings, R.id.reset_password);
        Dialog check = untilPasswordDialog(host);
        ((EditText) check.findViewById(R.id.et_forgetgesture_passWord_dialog_password)).setText("abc99999");
        // With the wrong login password, only a toast answers and the dialog stays open.
        click(check.findViewById(R.id.btn_right_ok));
        untilToast(host, "密码错误！");
        assertTrue(check.isShowing());
        ((EditText) check.findViewById(R.id.et_forgetgesture_passWord_dialog_password)).setText(PASSWORD);
        click(check.findViewById(R.id.btn_right_ok));
        // Only the correct password leads on to drawing a new gesture.
        CreateGesturePasswordActivity create = host.until(CreateGesturePasswordActivity.class);
        // A Z over all three rows, seven cells, replacing L.
        int[] z = {0, 1, 2, 4, 6, 7, 8};
        draw(create, R.id.lpv_create_gesture, z);
        draw(create, R.id.lpv_create_gesture, z);
        host.until(GesturePassWordActivity.class);
        assertTrue(QHHCApplication.getInstance().getLockPatternUtils().checkPattern(cells(z)));
        // The old pattern no longer matches, so the new one replaced it rather than sitting beside
        // it.
        assertFalse(QHHCApplication.getInstance().getLockPatternUtils().checkPattern(cells(L)));

        // Forgets the first dialog, because untilPasswordDialog reads only the latest dialog and
        // must not return the earlier one.
        ShadowDialog.reset();
        click(settings, R.id.open_switch);
        check = untilPasswordDialog(host);
        // Submitted with the field left empty.
        click(check.findViewById(R.id.btn_right_ok));
        untilToast(host, "密码不能为空");
        ((EditText) check.findViewById(R.id.et_forgetgesture_passWord_dialog_password)).setText(PASSWORD);
        click(check.findViewById(R.id.btn_right_ok));
        host.until("the gesture closed", () -> !prefs().getPreferenceValue(SharedPreferencesUtils.ISOPEN, true));
        assertFalse(check.isShowing());
        assertFalse(settings.findViewById(R.id.reset_password).isShown());
        host.back();
        host.until("the gesture state", () -> "未开启".equals(text(host.front(), R.id.tv_gesture_pwd_state)));
    }

    @Test
    public void unlockWithTheGestureAtStartAndOnReturn() {
        Host host = openAppAs(PHONE);
        setGesture(host, L);
        host.back();
        // the account screen reloads on return; its answer comes before the user leaves it
        host.until("the account screen's answer", () -> !((SwipeRefreshLayout) host.front().findViewById(R.id.swipe_personal)).isRefreshing());
        host.back();
        pressBackTwice(host);

        // A fresh start with the gesture set must lead to the unlock screen, not straight to the
        // main screen.
        host.launch(StartActivity.class);
        UnlockGesturePasswordActivity unlock = host.until(UnlockGesturePasswordActivity.class);
        assertEquals("138****0001", text(unlock, R.id.tv_unlock_gesture_phone));
        draw(unlock, R.id.lpv_unlock_gesture, 0, 1, 2, 5);
        assertEquals("手势密码错误，请重新绘制", text(unlock, R.id.tv_unlock_gesture_message));
        // Half a second after the wrong drawing, the user has still not been let through.
        host.run(500);
        assertTrue(host.front() instanceof UnlockGesturePasswordActivity);
        draw(unlock, R.id.lpv_unlock_gesture, L);
        MainActivity main = host.until(MainActivity.class);

        // the Home key, then back to the app
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Pauses and stops the main screen and then brings it back, which makes the app ask for
        // the gesture again.
        leaveAndReturn(host);
        unlock = host.until(UnlockGesturePasswordActivity.class);
        draw(unlock, R.id.lpv_unlock_gesture, L);
        // Compares identity, not type: the unlock returns to the same main screen instance, so
        // that screen was not recreated.
        assertTrue(host.until(MainActivity.class) == main);
        assertTrue(QHHCApplication.getInstance().isLogin());
    }

    @Test
    public void forgotGestureGoesToLogin() {
        Host host = openAppAs(PHONE);
        setGesture(host, L);
        // Kept so the re-login on return can be seen, because the token changes once that answer
        // has landed.
        String token = QHHCApplication.getInstance().getTokenid();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        leaveAndReturn(host);
        UnlockGesturePasswordActivity unlock = host.until(UnlockGesturePasswordActivity.class);
        host.until("the re-login on return", () -> !token.equals(QHHCApplication.getInstance().getTokenid()));
        // Pressed only after the re-login has finished, so that step is done before the forget
        // step starts.
        click(unlock, R.id.tv_unlock_gesture_forget);

        LoginActivity login = host.until(LoginActivity.class);
        assertFalse(QHHCApplication.getInstance().isLogin());
        // Forgetting the gesture logs out, drops the saved pattern and clears the stored user
        // info, so the login form must be filled in by hand.
        assertFalse(QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists());
        assertEquals(Configuration.UserInfo.DECRYPT_NO_DATA, Configuration.getUserInfo(login, new Configuration.UserInfo()));
        ((EditText) login.findViewById(R.id.et_user_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        click(login, R.id.btn_login);
        host.until(MainActivity.class);
        host.until("logged in", () -> QHHCApplication.getInstance().isLogin());
    }

    @Test
    public void patternLockConfirmsWhenTheAppComesBack() {
        // Opened without the gesture set up through the account: the pattern lock keeps its own
        // pattern.
        Host host = openApp();
        // nothing in the app opens the pattern lock's own screen, the only one that sets its pattern
        host.launch(new Intent(host.front(), PatternLockActivity.class));
        PatternLockActivity lock = host.until(PatternLockActivity.class);
        click(lock, R.id.btn_lock);
        CreateGesturePasswordActivity create = host.until(CreateGesturePasswordActivity.class);
        draw(create, R.id.lpv_create_gesture, L);
        draw(create, R.id.lpv_create_gesture, L);
        host.until(PatternLockActivity.class);
        assertTrue(PatternLockUtils.hasPattern(lock));
        // PatternLockUtils holds the pattern while the application's LockPatternUtils still has
        // none, so these are two separate stores.
        assertFalse(QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists());

        // Collects every PATTERN_UNLOCK_SUCCESS broadcast, so the number sent per unlock can be
        // counted.
        List<String> unlocked = new ArrayList<>();
        lock.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocked.add(intent.getAction());
            }
        }, new IntentFilter(StartActivity.PATTERN_UNLOCK_SUCCESS));
        leaveAndReturn(host);
        ConfirmPatternActivity confirm = host.until(ConfirmPatternActivity.class);
        // L's cells in reverse, 8, 7, 6, 3: the same four cells are rejected, so the order of the
        // cells counts and not only which cells are hit.
        draw(confirm, R.id.lpv_confirm_pattern, 8, 7, 6, 3);
        assertEquals("手势错误，请重试", text(confirm, R.id.tv_confirm_pattern_message));
        host.run(500);
        assertTrue(host.front() instanceof ConfirmPatternActivity);
        draw(confirm, R.id.lpv_confirm_pattern, L);
        host.until(PatternLockActivity.class);
        untilToast(host, "成功解锁");
        // Exactly one broadcast for the one successful unlock.
        assertEquals(1, unlocked.size());

        // moving between screens is no return from the background
        click(lock, R.id.btn_lock);
        // The lock screen answers with a toast and stays in front, with no confirm screen in
        // between.
        untilToast(host, "你已设置手势");
        assertTrue(host.front() instanceof PatternLockActivity);
    }

    // ---- helpers ----

    /** Account info → gesture password → switch on → the pattern drawn twice; ends on the settings screen. */
    private static GesturePassWordActivity setGesture(Host host, int[] pattern) {
        click(openAccountInfo(host), R.id.container_gesture_pwd);
        GesturePassWordActivity settings = host.until(GesturePassWordActivity.class);
        click(settings, R.id.open_switch);
        CreateGesturePasswordActivity create = host.until(CreateGesturePasswordActivity.class);
        draw(create, R.id.lpv_create_gesture, pattern);
        draw(create, R.id.lpv_create_gesture, pattern);
        return host.until(GesturePassWordActivity.class);
    }

    /** Draws through the given cells (row * 3 + column) with one finger, as a touch would. */
    private static void draw(Activity screen, int viewId, int... path) {
        LockPatternView view = (LockPatternView) screen.findViewById(viewId);
        // Precondition: the view must be shown and laid out, or every point would be computed from
        // a zero size.
        assertTrue(view.isShown() && view.getWidth() > 0);
        // Each cell's share of the inner area. With a 300 px square view and no padding, w and h
        // are 100, and cell 7 (row 2, column 1) is touched at x 150, y 250.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs one step more than there are cells, repeating the last cell as ACTION_UP: {0, 3, 6,
        // 7} gives DOWN on 0, MOVE on 3, 6 and 7, then UP on 7. The path must not be empty.
        for (int i = 0; i <= path.length; i++) {
            int cell = path[Math.min(i, path.length - 1)];
            float x = view.getPaddingLeft() + (cell % 3 + 0.5f) * w;
            float y = view.getPaddingTop() + (cell / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time and the events are 30 ms apart, so they form one
            // continuous gesture.
            MotionEvent event = MotionEvent.obtain(down, down + 30L * i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static List<LockPatternView.Cell> cells(int... path) {
        List<LockPatternView.Cell> cells = new ArrayList<>();
        for (int cell : path) {
            // Uses the same numbering as draw, so cell 7 becomes Cell.of(2, 1), row then column.
            cells.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return cells;
    }

    private static Dialog untilPasswordDialog(Host host) {
        // the dialog's views are bound once it is shown, the phone in its title too
        host.until("the login password dialog for 138****0001", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetgesture_passWord_dialog_title) != null
                && "尊敬的138****0001用户".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.tv_forgetgesture_passWord_dialog_title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferencesUtils prefs() {
        // Creates a new instance on each call, over the application's own context.
        return new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
    }

    private static PersonalInformationActivity openAccountInfo(Host host) {
        // Fails at once unless the main screen is in front.
        MainActivity main = host.front(MainActivity.class);
        click(main, R.id.rbMine);
        // The account row is clicked only after the personal tab's fragment is visible, since the
        // tab switch completes through the looper.
        host.until("the personal tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalCenter) {
                    return f.isVisible();
                }
            }
            return false;
        });
        click(main, R.id.linearlayout_account_information);
        return host.until(PersonalInformationActivity.class);
    }

    /** The front screen goes to the background (paused and stopped), then comes back. */
    private static void leaveAndReturn(Host host) {
        ActivityController<?> front;
        try {
            // Host keeps its back stack private with the front screen last, so reflection is used
            // to reach that screen's ActivityController.
            Field stack = Host.class.getDeclaredField("stack");
            stack.setAccessible(true);
            List<?> screens = (List<?>) stack.get(host);
            Object screen = screens.get(screens.size() - 1);
            Field controller = screen.getClass().getDeclaredField("controller");
            controller.setAccessible(true);
            front = (ActivityController<?>) controller.get(screen);
        } catch (ReflectiveOperationException e) {
            // If a field name in Host changes, the test fails here rather than silently skipping
            // the step.
            throw new AssertionError(e);
        }
        // The screen stays in Host's stack throughout; only its lifecycle goes to the background
        // and back, as on Home and return.
        front.pause().stop();
        host.run(200);
        front.restart().resume();
        // Opens whatever the restart or resume started, such as an unlock or confirm screen.
        host.settle();
    }
}
