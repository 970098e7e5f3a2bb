/*
 * Drives each account job through the real screens, from app start, against a stub server whose
 * state the asserts read and sometimes change. A Host tracks the activity stack and is polled with
 * until() for screens, toasts and conditions. Each test types into fields, clicks, and then checks
 * both the UI and StubServer.state(). That state covers users by phone, last codes sent, tokens
 * and the published version. The helpers at the end reach the personal tab and account screen,
 * detect the update dialog, and move the front activity through pause and stop and back by
 * reflection on Host.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hc9.qhhc.activities.AboutUsActivity;
import com.hc9.qhhc.activities.ChangeEmailActivity;
import com.hc9.qhhc.activities.ForgetPasswordActicity;
import com.hc9.qhhc.activities.ForgetPasswordFinishActicity;
import com.hc9.qhhc.activities.ForgetPasswordTwoActicity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MoreActivity;
import com.hc9.qhhc.activities.RegisterActicity;
import com.hc9.qhhc.activities.ResetPasswordActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.hc9.qhhc.activities.TransactionPasswordActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.PersonalInformationActivity;
import com.hc9.qhhc.activities.fragments.PersonalCenter;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The account jobs, each from the app's start: log in, re-login, register, passwords, e-mail, log out, update. */
public class AccountJobsTest extends AppTest {

    /**
     * The stub user whose data the asserts expect: name 张三, masked phone 138****0001, and the
     * referrer resolved from code ZS10001.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void logInWithWrongThenRightPassword() {
        Host host = openApp();
        click(host.front(), R.id.rbMine);
        LoginActivity login = host.until(LoginActivity.class);
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pwd, "abc99999");
        click(login, R.id.btn_login);
        untilToast(host, "用户名或密码错误");
        assertFalse(app().isLogin());
        // The app must still be on the login screen, so the next typing goes to the same activity
        // instance.
        assertTrue(host.front() instanceof LoginActivity);

        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.btn_login);
        MainActivity main = host.until(MainActivity.class);
        host.until("the personal tab", () -> personalTabShown(host.front()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        State.User user = StubServer.state().userByPhone(PHONE);
        assertEquals(String.valueOf(user.id), app().getUserid());
        Configuration.UserInfo stored = new Configuration.UserInfo();
        // The stored login must decrypt and carry the phone, and the stored password field must
        // differ from the plain one.
        assertEquals(Configuration.UserInfo.DECRYPT_OK, Configuration.getUserInfo(main, stored));
        assertEquals(PHONE, stored.userInfo.getPhone());
        assertNotEquals(PASSWORD, stored.password);
        // The name is filled in after the tab shows, so it is polled rather than asserted once.
        host.until("the user's name", () -> "张三".equals(text(host.front(), R.id.tv_user_name)));
    }

    @Test
    public void logOutAndThePersonalTabAsksForLogin() {
        Host host = openAppAs(PHONE);
        PersonalInformationActivity info = openAccountInfo(host);
        click(info, R.id.btn_logout);
        MainActivity main = host.until(MainActivity.class);
        assertFalse(app().isLogin());
        assertEquals("", app().getTokenid());
        assertEquals(Configuration.UserInfo.DECRYPT_NO_DATA, Configuration.getUserInfo(main, new Configuration.UserInfo()));
        host.until("the logged-out personal tab", () -> "登录".equals(text(host.front(), R.id.tv_user_name)));

        click(host.front(), R.id.rbMine);
        host.until(LoginActivity.class);
    }

    @Test
    public void accountInfoShowsTheServersUser() {
        // User 13800000003 is the stub's verified user (王五) with an e-mail and cards.
        Host host = openAppAs("13800000003");
        PersonalInformationActivity info = openAccountInfo(host);
        State.User user = StubServer.state().userByPhone("13800000003");
        // The e-mail is the last field to arrive from the server, so the other fields are read
        // only once it shows.
        host.until("the user's data", () -> user.email.equals(text(info, R.id.tv_email)));
        assertEquals(String.valueOf(user.cards.size()), text(info, R.id.tv_bound_bank_card));
        // The phone is masked by keeping the first three and last four digits.
        assertEquals("138****0003", text(info, R.id.tv_phone_authentication));
        assertEquals("王五", text(info, R.id.tv_name_authentication));
        assertEquals("已实名认证", text(info, R.id.tv_name_authentication_title));
        assertEquals("未开启", text(info, R.id.tv_gesture_pwd_state));
    }

    @Test
    public void autoReLoginOnStartAfterHomeAndAfterScreenOff() {
        Host host = openAppAs(PHONE);
        State.User user = StubServer.state().userByPhone(PHONE);

        // the app is left by back twice and started again: the stored user logs in anew
        String before = app().getTokenid();
        pressBackTwice(host);
        // The server drops the old session, so only a new login can make the later condition true.
        StubServer.state().expireTokens(user.id);
        host.launch(StartActivity.class);
        host.until(MainActivity.class);
        host.until("a new session", () -> app().isLogin() && !before.equals(app().getTokenid()) && !app().getTokenid().isEmpty());

        // the Home key, then back to the app
        String second = app().getTokenid();
        // The system sends this broadcast with reason "homekey" when Home is pressed; the app is
        // sent it directly here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        leaveAndReturn(host, null);
        host.until("a session after Home", () -> !second.equals(app().getTokenid()));

        // the screen goes off while the app is in front
        String third = app().getTokenid();
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // The screen counts as off only while the activity is stopped, and is switched back on
        // just before the activity restarts.
        shadowOf(power).setIsInteractive(false);
        leaveAndReturn(host, () -> shadowOf(power).setIsInteractive(true));
        host.until("a session after screen-off", () -> !third.equals(app().getTokenid()));
        assertTrue(app().isLogin());
        openAccountInfo(host);
        // Reading the account data proves the new token is accepted by the server.
        host.until("the account data with the new session", () -> "138****0001".equals(text(host.front(), R.id.tv_phone_authentication)));
    }

    @Test
    public void registerWithSmsCodeAgreementAndReferralNumber() {
        Host host = openApp();
        click(host.front(), R.id.rbMine);
        click(host.until(LoginActivity.class), R.id.btn_register);
        RegisterActicity register = host.until(RegisterActicity.class);

        host.run(500);
        click(register, R.id.tv_agreement_link);
        GeneralWebViewActicity agreement = host.until(GeneralWebViewActicity.class);
        String page = shadowOf((WebView) agreement.findViewById(R.id.gw_webview)).getLastLoadedUrl();
        // The agreement URL is built from the stub's base URL and carries a userId query.
        assertTrue(page, page.startsWith(StubServer.state().baseUrl + "page/agreement?userId="));
        host.back();
        host.until(RegisterActicity.class);

        String phone = "13900000001";
        type(register, R.id.et_input_phone, phone);
        click(register, R.id.tv_get_cfm_code);
        untilToast(host, "验证码已发送成功,请注意查收");
        // The code is read back from the stub, the same one it sent for this phone.
        type(register, R.id.et_input_sms_code, StubServer.state().lastCode(phone));
        type(register, R.id.et_input_password, "pass1234");
        type(register, R.id.et_input_recommend_code, "ZS10001");
        // The box starts checked, so this first click unchecks it and registration is refused with
        // the agreement toast; the second click checks it again.
        click(register, R.id.cb_agree);
        click(register, R.id.btn_register_now);
        untilToast(host, "请先阅读用户服务协议");

        click(register, R.id.cb_agree);
        click(register, R.id.btn_register_now);
        host.until(MainActivity.class);
        host.until("the personal tab", () -> personalTabShown(host.front()));
        assertEquals("恭喜你,注册成功", ShadowToast.getTextOfLatestToast());
        host.until("the new-user dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_title) != null);
        assertEquals("恭喜您已成功完成注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_title)).getText().toString());

        State.User user = StubServer.state().userByPhone(phone);
        // Referral code ZS10001 must link the new user to PHONE's user.
        assertEquals(StubServer.state().userByPhone(PHONE).id, user.referrerId);
        assertEquals("pass1234", user.password);
        assertTrue(app().isLogin());
        assertEquals(String.valueOf(user.id), app().getUserid());
    }

    @Test
    public void forgotPasswordInThreeStepsThenTheNewOneLogsIn() {
        Host host = openApp();
        click(host.front(), R.id.rbMine);
        click(host.until(LoginActivity.class), R.id.tv_forget_pwd);
        ForgetPasswordActicity step1 = host.until(ForgetPasswordActicity.class);
        type(step1, R.id.et_phone_forget, PHONE);
        click(step1, R.id.tv_get_cfm_code_reset_pwd);
        untilToast(host, "验证码已发送成功,请注意查收");
        String code = StubServer.state().lastCode(PHONE);
        // The wrong code is chosen so it can never equal the real one: 111111 when the real code
        // is 000000, otherwise 000000.
        type(step1, R.id.et_cfm_code_reset_pwd, code.equals("000000") ? "111111" : "000000");
        click(step1, R.id.btn_reset_password);
        untilToast(host, "短信验证码错误");
        type(step1, R.id.et_cfm_code_reset_pwd, code);
        click(step1, R.id.btn_reset_password);

        ForgetPasswordTwoActicity step2 = host.until(ForgetPasswordTwoActicity.class);
        type(step2, R.id.et_new_password, "new12345");
        click(step2, R.id.btn_reset_password);
        ForgetPasswordFinishActicity step3 = host.until(ForgetPasswordFinishActicity.class);
        // The server has the new password before any login with it is tried.
        assertEquals("new12345", StubServer.state().userByPhone(PHONE).password);
        click(step3, R.id.btn_go_login);

        LoginActivity login = host.until(LoginActivity.class);
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pwd, "new12345");
        click(login, R.id.btn_login);
        host.until(MainActivity.class);
        host.until("logged in", () -> app().isLogin());
    }

    @Test
    public void changeLoginPasswordThenOnlyTheNewOneLogsIn() {
        Host host = openAppAs(PHONE);
        click(openAccountInfo(host), R.id.container_change_pwd);
        ResetPasswordActivity reset = host.until(ResetPasswordActivity.class);
        assertEquals("138****0001", text(reset, R.id.tv_receive_sms_code_phone));
        click(reset, R.id.tv_reset_pwd_get_cfm_code);
        untilToast(host, "验证码已发送,请注意查收");
        // The SMS code itself is not typed on this screen; only that one was issued is checked.
        assertTrue(StubServer.state().lastCode(PHONE) != null);
        type(reset, R.id.et_original_account_password, "abc99999");
        type(reset, R.id.et_reset_new_password, "new12345");
        type(reset, R.id.et_reset_confirm_new_password, "new12345");
        click(reset, R.id.btn_reset_password_now);
        untilToast(host, "原密码错误");
        type(reset, R.id.et_original_account_password, PASSWORD);
        click(reset, R.id.btn_reset_password_now);
        host.until(PersonalInformationActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new12345", StubServer.state().userByPhone(PHONE).password);

        click(host.front(), R.id.btn_logout);
        click(host.until(MainActivity.class), R.id.rbMine);
        LoginActivity login = host.until(LoginActivity.class);
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.btn_login);
        untilToast(host, "用户名或密码错误");
        type(login, R.id.et_pwd, "new12345");
        click(login, R.id.btn_login);
        host.until(MainActivity.class);
        host.until("logged in", () -> app().isLogin());
    }

    @Test
    public void setTradePasswordWithTheSmsCode() {
        Host host = openAppAs(PHONE);
        click(openAccountInfo(host), R.id.rel_transaction_pwd);
        TransactionPasswordActivity trade = host.until(TransactionPasswordActivity.class);
        assertEquals("138****0001", text(trade, R.id.tv_receive_sms_code_phone));
        click(trade, R.id.tv_reset_pwd_get_cfm_code);
        untilToast(host, "验证码已发送,请注意查收");
        type(trade, R.id.et_input_cfm_code, StubServer.state().lastCode(PHONE));
        // A fixed original payment password is entered for this user.
        type(trade, R.id.edit_original_account_payment_password, "000000");
        type(trade, R.id.et_reset_new_password, "trade888");
        type(trade, R.id.et_reset_confirm_new_password, "trade889");
        click(trade, R.id.btn_reset_password_now);
        untilToast(host, "两次密码不一致");
        type(trade, R.id.et_reset_confirm_new_password, "trade888");
        click(trade, R.id.btn_reset_password_now);
        host.until(PersonalInformationActivity.class);
        assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("trade888", StubServer.state().userByPhone(PHONE).tranPassword);
    }

    @Test
    public void bindEmailWithTheEmailCode() {
        Host host = openAppAs(PHONE);
        PersonalInformationActivity info = openAccountInfo(host);
        click(info, R.id.container_email_authentication);
        ChangeEmailActivity email = host.until(ChangeEmailActivity.class);
        type(email, R.id.et_input_email, "zs@mail");
        click(email, R.id.tv_change_email_get_cfm_code);
        // An address without a dot in its domain is rejected before any code is sent.
        untilToast(host, "请输入有效的电子邮箱");
        type(email, R.id.et_input_email, "zs@mail.example");
        click(email, R.id.tv_change_email_get_cfm_code);
        untilToast(host, "验证码发送成功,请注意查收");
        type(email, R.id.et_email_code_collection, StubServer.state().lastCode("zs@mail.example"));
        click(email, R.id.btn_bound_now);
        host.until(PersonalInformationActivity.class);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zs@mail.example", StubServer.state().userByPhone(PHONE).email);
        // The account screen shows the new address without reopening it; info is the same instance
        // left behind.
        host.until("the e-mail on the account screen", () -> "zs@mail.example".equals(text(info, R.id.tv_email)));
    }

    @Test
    public void updateCheckFromAboutUsAndOnAnOutdatedLogin() {
        State.Version version = StubServer.state().version;
        String current = version.versionNo;
        Host host = openApp();
        // a newer version is published while the app runs: login answers rcode 8
        version.versionNo = "9.9";
        click(host.front(), R.id.rbMine);
        LoginActivity login = host.until(LoginActivity.class);
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.btn_login);
        Dialog dialog = untilUpdateDialog(host);
        assertEquals("当前版本过低，请更新到9.9版本", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isLogin());
        click(dialog.findViewById(R.id.btn_update_cancle));
        assertFalse(dialog.isShowing());

        version.versionNo = current;
        // Clears the remembered dialog so the later "no update dialog" check cannot see the one
        // just closed.
        ShadowDialog.reset();
        click(login, R.id.btn_login);
        host.until(MainActivity.class);
        host.until("the personal tab", () -> personalTabShown(host.front()));
        click(host.front(), R.id.linearlayout_personal_more);
        click(host.until(MoreActivity.class), R.id.linarlayout_about);
        AboutUsActivity about = host.until(AboutUsActivity.class);
        assertEquals("V" + current, text(about, R.id.tv_version_number));
        click(about, R.id.Linearlayout_to_update);
        untilToast(host, "已是最新版本");
        // Passes if no dialog shows, or if the one showing is not the update dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) == null);

        version.versionNo = "9.9";
        click(about, R.id.Linearlayout_to_update);
        dialog = untilUpdateDialog(host);
        click(dialog.findViewById(R.id.btn_update_ok));
        host.settle();
        // The last intent sent outside the app is the one the update button produced.
        Intent browser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(version.appUrl, browser.getDataString());
    }

    // ---- helpers ----

    private static QHHCApplication app() {
        return QHHCApplication.getInstance();
    }

    /**
     * The update dialog is recognised by its content view; its text must equal the stub version's
     * remark.
     */
    private static Dialog untilUpdateDialog(Host host) {
        host.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(StubServer.state().version.remark, ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        return dialog;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the visibility of the first PersonalCenter found, or false when none is attached;
     * the activity must be a MainActivity or the cast fails.
     */
    private static boolean personalTabShown(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalCenter) {
                return f.isVisible();
            }
        }
        return false;
    }

    /**
     * Opens the account screen by the Mine tab, so the main screen must be in front.
     */
    private static PersonalInformationActivity openAccountInfo(Host host) {
        MainActivity main = host.front(MainActivity.class);
        click(main, R.id.rbMine);
        host.until("the personal tab", () -> personalTabShown(main));
        click(main, R.id.linearlayout_account_information);
        PersonalInformationActivity info = host.until(PersonalInformationActivity.class);
        // the screen loads the user on opening; its answer comes before the user acts
        host.until("the account screen's answer", () -> !((SwipeRefreshLayout) info.findViewById(R.id.swipe_personal)).isRefreshing());
        return info;
    }

    /** The front screen goes to the background (paused and stopped), then comes back. */
    private static void leaveAndReturn(Host host, Runnable whileAway) {
        // The front screen's lifecycle is driven by hand: pause and stop, a short run while away,
        // then restart and resume.
        ActivityController<?> front = frontController(host);
        front.pause().stop();
        host.run(200);
        if (whileAway != null) {
            // Runs between stop and restart, so a state change applies while the app is in the
            // background.
            whileAway.run();
        }
        front.restart().resume();
        host.settle();
    }

    private static ActivityController<?> frontController(Host host) {
        // Reads the field named stack on Host by reflection; its last entry is taken as the front
        // screen, and that entry's controller field as its lifecycle driver.
        try {
            Field stack = Host.class.getDeclaredField("stack");
            stack.setAccessible(true);
            List<?> screens = (List<?>) stack.get(host);
            Object screen = screens.get(screens.size() - 1);
            Field controller = screen.getClass().getDeclaredField("controller");
            controller.setAccessible(true);
            return (ActivityController<?>) controller.get(screen);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }
}
