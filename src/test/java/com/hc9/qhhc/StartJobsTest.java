/*
 * Checks how the app starts: the splash screen, the first-run guide, the home tab's bid, the
 * update dialog and the login restored from stored preferences. Each test launches StartActivity
 * on a fresh Host, and host.shown records the screens that come to the front in order. Preferences
 * are written before launch to mimic an earlier run, and StubServer's state gives the expected bid
 * and user figures. The update test changes the shared version and restores it in a finally block.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hc9.qhhc.activities.GuideActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.google.gson.Gson;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.rsa.ClientEncryptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.Arrays;

import stubserver.State;
import stubserver.StubServer;

/** The start: splash, the first-run guide, MainActivity's home tab, the update check and the auto-login on start. */
public class StartJobsTest extends AppTest {

    /** The bid the server puts on the home page: the next one to open (a pre-heat bid). */
    static State.Bid comingBid() {
        // Picks the status-1 bid with the smallest positive startsInSeconds, so bids opening in
        // 600 and 120 seconds give the 120 one. The result is null when no bid qualifies.
        State.Bid next = null;
        for (State.Bid b : StubServer.state().bids) {
            if (b.status == 1 && b.startsInSeconds > 0 && (next == null || b.startsInSeconds < next.startsInSeconds)) {
                next = b;
            }
        }
        return next;
    }

    static String homeBidName(Host host) {
        // Reads the bid name from whichever screen is in front, so the caller's wait keeps polling
        // until that screen is MainActivity.
        return ((TextView) host.front().findViewById(R.id.tv_homepage_bid_name)).getText().toString();
    }

    @Test
    public void firstInstallShowsTheGuideThenHome() {
        // A new Host starts with no first_pref versionCode, so StartActivity treats it as a first
        // install and opens the guide.
        Host host = new Host();
        host.launch(StartActivity.class);
        host.until(GuideActivity.class);
        walkGuide(host);
        host.until(MainActivity.class);
        assertEquals(Arrays.asList("StartActivity", "GuideActivity", "MainActivity"), host.shown);
        // the guide is seen once: this version is written down for the next start
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getInt("versionCode", -1));
    }

    @Test
    public void returningUserGoesStraightHomeAndSeesTheServersBid() {
        // as the first run has left it (StartActivity.initData)
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putInt("versionCode", 1).commit();
        Host host = new Host();
        host.launch(StartActivity.class);
        StartActivity splash = host.front(StartActivity.class);
        // the server has a start image to show
        host.until("the server's start image", () -> splash.findViewById(R.id.start_linearlayout_network_image).isShown());
        host.until(MainActivity.class);
        assertEquals(Arrays.asList("StartActivity", "MainActivity"), host.shown);
        String name = comingBid().name;
        host.until("the home bid", () -> name.equals(homeBidName(host)));
        // Runs the looper a further 500 ms, so that an update dialog shown late would be caught by
        // the check below.
        host.run(500);
        // the server's version is this app's: no update dialog
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Only the update dialog has tv_update_content, so no shown dialog may contain it.
            assertNull(shown.findViewById(R.id.tv_update_content));
        }
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        State.Version version = StubServer.state().version;
        String was = version.versionNo;
        // A version number above the app's own makes the start check offer an update, and the
        // finally block puts the old one back for the other tests.
        version.versionNo = "2.0";
        try {
            Host host = openApp();
            host.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(version.remark, ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
            dialog.findViewById(R.id.btn_update_ok).performClick();
            host.settle();
            // Confirming the update opens appUrl with ACTION_VIEW, which the Host records in
            // host.external.
            Intent download = host.external.get(host.external.size() - 1);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(version.appUrl, download.getDataString());
        } finally {
            version.versionNo = was;
        }
    }

    @Test
    public void storedUserIsLoggedInAgainOnStart() throws Exception {
        // a previous run has stored the user (as LoginActivity does) and the first-run preference;
        // the session it had has ended on the server since
        State.User user = StubServer.state().userByPhone("13800000001");
        Context context = RuntimeEnvironment.getApplication();
        // The stored token is "ended", so the start must log in again with the saved password to
        // get a new token, which the wait below checks.
        UserInfo stored = new Gson().fromJson("{\"userId\":\"" + user.id + "\",\"tokenId\":\"ended\",\"phone\":\"" + user.phone
                + "\",\"userType\":" + user.userType + "}", UserInfo.class);
        Configuration.saveUserInfo(context, stored, ClientEncryptor.encryptClientStr(PASSWORD));
        Configuration.saveUserInfo_Personal(context, stored, "NO");
        context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putInt("versionCode", 1).commit();

        Host host = new Host();
        host.launch(StartActivity.class);
        MainActivity main = host.until(MainActivity.class);
        QHHCApplication app = QHHCApplication.getInstance();
        host.until("the auto-login", () -> app.isLogin() && !"ended".equals(app.getTokenid()));
        assertEquals(String.valueOf(user.id), app.getUserid());

        main.findViewById(R.id.rbMine).performClick();
        host.settle();
        // The mine tab is a tab of main, so no new screen comes to the front.
        assertTrue(host.front() == main);
        String balance = new DecimalFormat("#,##0.00").format(user.balance);
        host.until("the balance", () -> balance.equals(text(main, R.id.tv_remain)));
        host.until("the name", () -> user.realName.equals(text(main, R.id.tv_user_name)));
    }

    /**
     * Gives "" when the view is absent, so a polling wait keeps trying until the view exists
     * instead of throwing.
     */
    private static String text(MainActivity main, int id) {
        TextView view = (TextView) main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
