/*
 * Drives the app in Robolectric through AppTest's Host, checking the referral jobs reached from
 * the find tab. Each test logs a user in, uses findTab to switch MainActivity to the find tab,
 * then clicks a view and waits with host.until for the next screen or text before going back.
 * Expected sums come from StubServer.state(), so the assertions follow whatever commissions and
 * invitees that state holds. The manager test changes the shared user's userType and sets it back
 * to 6 in a finally block. The invite test reads the Intents recorded in host.external, the latest
 * toast and the clipboard.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc9.qhhc.activities.Commission_NotReceive_Activity;
import com.hc9.qhhc.activities.Commission_Ranking_Activity;
import com.hc9.qhhc.activities.Commission_Receive_Activity;
import com.hc9.qhhc.activities.FriendsprincipalActivity;
import com.hc9.qhhc.activities.Investment_People_Activity;
import com.hc9.qhhc.activities.Investment_details_Activity;
import com.hc9.qhhc.activities.Invited_People_Activity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.ShareWebViewActicity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import stubserver.State;
import stubserver.StubServer;

/** Referral jobs from the find tab: commissions, ranking, invitees and their investments, inviting friends. */
public class ReferralJobsTest extends AppTest {

    /**
     * Grouped thousands with two decimals, as the screens print money: 35000 gives "35,000.00" and
     * 0 gives "0.00".
     */
    private static final DecimalFormat MONEY = new DecimalFormat("#,##0.00");

    @Test
    public void plannerSeesCommissionsRankingInviteesAndTheirPrincipal() {
        Host host = openAppAs("13800000001");
        State state = StubServer.state();
        State.User me = state.userByPhone("13800000001");
        // Splits the user's commissions into pending (wait) and received (had). For example, a
        // received bonus of 100 and a pending one of 50 give wait 50, had 100 and all "150.00".
        double wait = 0, had = 0;
        for (State.Commission c : state.commissions(me)) {
            wait += c.received ? 0 : c.bonus;
            had += c.received ? c.bonus : 0;
        }
        // The total of both kinds, which the ranking and invitee rows show as the user's
        // commission.
        String all = MONEY.format(wait + had);
        MainActivity main = findTab(host);
        String waiting = "￥" + MONEY.format(wait);
        // Polls until the pending sum is shown, because the tab fills its fields only after the
        // server answers.
        host.until("the find tab's sums", () -> text(main, R.id.tv_personal_bereceived).equals(waiting));
        assertEquals("￥" + MONEY.format(had), text(main, R.id.tv_personal_received_commission));
        // The count label is the invitee count followed by 人, so one invitee reads "1人".
        assertEquals(state.invitees(me).size() + "人", text(main, R.id.tv_personal_invited_persons));

        for (State.Commission c : state.commissions(me)) {
            // The expected row always names the invitee 138****0003 and a 3个月 term, so every
            // commission in this data must come from that invitee on that term.
            String row = "138****0003 | " + MONEY.format(c.tender.money) + " | 3个月 | " + MONEY.format(c.bonus) + " | " + c.tender.time;
            // A received commission is looked for on the received list and a pending one on the
            // not-received list, and each opens its own screen.
            Class<? extends Activity> screen = c.received ? Commission_Receive_Activity.class : Commission_NotReceive_Activity.class;
            Activity list = open(host, main, c.received ? R.id.lv_receive_commission : R.id.lv_not_receive_commission, screen);
            host.until("the commission " + row, () -> shows(list, row));
            // Going back brings main to the front again, so the next click in the loop reaches the
            // find tab.
            host.back();
        }

        Commission_Ranking_Activity ranking = open(host, main, R.id.btn_personal_commission_ranking, Commission_Ranking_Activity.class);
        // The user's own ranking row is the masked phone followed by the total from both kinds of
        // commission.
        host.until("the ranking", () -> shows(ranking, "138****0001 | " + all));
        assertTrue(shows(ranking, "个人佣金排行"));
        host.back();

        Invited_People_Activity invited = open(host, main, R.id.lv_invited_people, Invited_People_Activity.class);
        // The invitee row shows the masked phone, the amount invested and the same commission
        // total.
        host.until("the invitees", () -> shows(invited, "138****0003 | 35,000.00 | " + all));
        host.back();

        FriendsprincipalActivity principal = open(host, main, R.id.linearlayout_findpage_photos, FriendsprincipalActivity.class);
        // Only the start of each row is matched, because the amount after the phone is left open.
        host.until("the invitees' principal", () -> shows(principal, "优选理财A101 | 138****0003 | "));
        assertTrue(shows(principal, "优选理财A301 | 138****0003 | "));
    }

    @Test
    public void managerSeesInviteesInvestmentsAndPerformanceRanking() {
        // userType 8 makes the find tab show the manager's view, and 6 is written back in the
        // finally block because StubServer's state is shared with the other tests.
        State.User me = StubServer.state().userByPhone("13800000001");
        me.userType = 8;
        try {
            Host host = openAppAs("13800000001");
            MainActivity main = findTab(host);
            host.until("the invitees' total", () -> text(main, R.id.tv_total_investment_money).equals("￥35,000.00"));
            // In the manager's view the not-received commission list is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.lv_not_receive_commission).getVisibility());

            Investment_details_Activity details = open(host, main, R.id.lv_friends_investment, Investment_details_Activity.class);
            host.until("the invitees' investments", () -> shows(details, "优选理财A201 | 138****0003 | "));
            host.back();

            Investment_People_Activity people = open(host, main, R.id.lv_invited_people, Investment_People_Activity.class);
            host.until("the invitees", () -> shows(people, "138****0003 | 35,000.00 | "));
            host.back();

            Commission_Ranking_Activity ranking = open(host, main, R.id.btn_personal_commission_ranking, Commission_Ranking_Activity.class);
            host.until("the ranking", () -> shows(ranking, "138****0001"));
            assertTrue(shows(ranking, "个人业绩排行"));
            host.back();
            // In the manager's view the photos area opens nothing, so after 300 ms main is still
            // in front.
            main.findViewById(R.id.linearlayout_findpage_photos).performClick();
            host.run(300);
            assertEquals(main, host.front());
        } finally {
            me.userType = 6;
        }
    }

    @Test
    public void emptyListsSayNoRecordsAndAnExpiredSessionAsksForLogin() {
        Host host = openAppAs("13800000003");
        MainActivity main = findTab(host);
        // User 13800000003 has no pending commissions, so the list shows its empty-record text.
        Commission_NotReceive_Activity pending = open(host, main, R.id.lv_not_receive_commission, Commission_NotReceive_Activity.class);
        host.until("the empty list", () -> shows(pending, "啊哦，还没有相关记录哦~"));
        host.back();

        // With its tokens expired on the server, the next request from the find tab is answered as
        // an ended session.
        StubServer.state().expireTokens(StubServer.state().userByPhone("13800000003").id);
        main.findViewById(R.id.lv_receive_commission).performClick();
        host.until(LoginActivity.class);
        // The app answers that session with a toast, logs out and opens LoginActivity.
        assertEquals("请重新登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(QHHCApplication.getInstance().isLogin());
        host.back();
        host.until(MainActivity.class);
        // After going back, the logged-out find tab shows its login area and a count of "0人".
        assertTrue(main.findViewById(R.id.linearlayout_findpage_login).isShown());
        assertEquals("0人", text(main, R.id.tv_personal_invited_persons));
        // Logged out, the invite button leads to login instead of the share screen.
        open(host, main, R.id.btn_personal_invite_friends, LoginActivity.class);
    }

    @Test
    public void inviteFriendsShowsCodeAndQrAndSharesTheLink() {
        Host host = openAppAs("13800000001");
        String code = StubServer.state().userByPhone("13800000001").recommendCode;
        // The invite link carries the user's recommend code, and every share below must end with
        // it.
        String link = "https://mobile.lender.example/page/invite?from=share&member=" + code;
        ShareWebViewActicity share = open(host, findTab(host), R.id.btn_personal_invite_friends, ShareWebViewActicity.class);
        host.until("the recommend code", () -> text(share, R.id.tv_tuijianma).equals("推荐码：" + code));
        ImageView qr = (ImageView) share.findViewById(R.id.img_qrocode);
        host.until("the QR image", () -> qr.getDrawable() != null);

        Dialog sms = shareDialog(host, share);
        click(host, sms.findViewById(R.id.btn_sms));
        // The last external Intent is the one the SMS button sent.
        Intent sent = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertTrue(sent.getStringExtra("sms_body").endsWith(link));
        assertFalse(sms.isShowing());

        Dialog wechat = shareDialog(host, share);
        click(host, wechat.findViewById(R.id.btn_weixinhaoyou));
        // With no WeChat client installed, the share is refused with a toast and the dialog stays
        // open.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isShowing());
        PackageInfo client = new PackageInfo();
        client.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager makes the client
        // check pass on the second click.
        shadowOf(share.getPackageManager()).installPackage(client);
        click(host, wechat.findViewById(R.id.btn_weixinhaoyou));
        sent = host.external.get(host.external.size() - 1);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        assertEquals("微信分享成功啦", ShadowToast.getTextOfLatestToast());

        click(host, shareDialog(host, share).findViewById(R.id.btn_copy_link));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));
        assertEquals("链接已复制成功", ShadowToast.getTextOfLatestToast());

        // the Weibo and WeChat clients answer through the app's callback screens
        Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(share.getPackageName());
        // Resolving these Intents checks the manifest's declarations, and each callback screen
        // finishes as soon as it is set up.
        ResolveInfo wb = share.getPackageManager().resolveActivity(weibo, 0);
        assertEquals(WBShareActivity.class.getName(), wb.activityInfo.name);
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get().isFinishing());
        Intent wx = new Intent().setClassName(share.getPackageName(), WXEntryActivity.class.getName());
        assertTrue(share.getPackageManager().resolveActivity(wx, 0).activityInfo.exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
    }

    /** The share dialog just opened: the shown one with the share buttons, whatever the main screen pops up behind. */
    private static Dialog shareDialog(Host host, Activity share) {
        // Opens a fresh share dialog for each share, because a successful share closes the one
        // before.
        click(host, share.findViewById(R.id.btn_share_friends));
        Dialog opened = null;
        // getShownDialogs lists every dialog shown so far, including closed ones, so the loop
        // keeps the last one that is showing and has the SMS button. It gives null when none is
        // found.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            opened = d.isShowing() && d.findViewById(R.id.btn_sms) != null ? d : opened;
        }
        return opened;
    }

    /** The find tab, once its view is there. */
    private static MainActivity findTab(Host host) {
        MainActivity main = host.front(MainActivity.class);
        // rbMessage is the button that selects the find tab.
        main.findViewById(R.id.rbMessage).performClick();
        // The wait covers the time until the find tab's views exist after the click.
        host.until("the find tab", () -> main.findViewById(R.id.tv_personal_bereceived) != null);
        return main;
    }

    /**
     * Clicks the view and waits until the given screen is in front. The caller gets it back typed
     * as T, so it can be assigned straight to the subclass variable.
     */
    private static <T extends Activity> T open(Host host, Activity from, int id, Class<? extends T> screen) {
        from.findViewById(id).performClick();
        return host.until(screen);
    }

}
