/*
 * Drives the bid purchase screen end to end against the stub server: amounts typed into the three
 * tranche fields, the agreement page, the coupon picker and the hand-off to the custody page. The
 * app only loads the custody URL in its web view. fetch requests that URL directly, and
 * followCustodyPage passes the redirect target back to the web view's client, which is what brings
 * the bid screen back. Each test then checks the screen and also StubServer.state(), whose tenders
 * list and user balances show whether money moved.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.BaofooWebViewActicity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.SelectCouponActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.MyCoupouns_Select_Plus;
import com.hc9.qhhc.activities.fragments.MyCoupouns_Select_Red;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.State;
import stubserver.StubServer;

/** Investing in a bid: amounts per tranche, the agreement, and the custody page the server hands out. */
public class InvestJobsTest extends AppTest {

    /** GET as a browser would, without following redirects: {status, Location or body}. */
    private static String[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are left unfollowed so the caller sees the 3xx status and its Location header,
        // which is where the custody page sends the browser.
        c.setInstanceFollowRedirects(false);
        try {
            int status = c.getResponseCode();
            // Integer division groups the status codes: 302 / 100 is 3 and takes this branch,
            // while 200 / 100 is 2 and reads the body.
            if (status / 100 == 3) {
                return new String[] {String.valueOf(status), c.getHeaderField("Location")};
            }
            // For a 4xx or 5xx status HttpURLConnection throws an IOException here, and that fails
            // the calling test.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended as it arrives.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 only once every byte is in, so a multi-byte character
            // split across two chunks still decodes whole.
            return new String[] {String.valueOf(status), body.toString("UTF-8")};
        } finally {
            // Runs on both return paths and when an exception is thrown.
            c.disconnect();
        }
    }

    /**
     * Follows the custody page the app loaded as its browser would: fetches it from the server and
     * hands the return URL it sends the browser to to the web view's client. Returns that URL.
     */
    private static String followCustodyPage(Host host) throws Exception {
        BaofooWebViewActicity page = host.front(BaofooWebViewActicity.class);
        WebView web = (WebView) page.findViewById(R.id.baofoo_webview);
        // The web view's last loaded URL is the custody page the server handed out for this
        // purchase.
        String[] answer = fetch(shadowOf(web).getLastLoadedUrl());
        // The custody page must answer with a redirect; any other status fails here, before the
        // client is called.
        assertEquals("302", answer[0]);
        // The Location is passed to the app's client through shouldOverrideUrlLoading, just as a
        // browser navigation would pass it, and the client reacts to that return URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer[1]);
        // Lets whatever the client started, such as closing the page or reloading the bid, run
        // before the caller checks the screen.
        host.settle();
        return answer[1];
    }

    /**
     * setText fires the field's text watchers the same way typing does, and the tranche locking
     * depends on those watchers.
     */
    private static void type(SubscriptionActivity bid, int field, String amount) {
        ((EditText) bid.findViewById(field)).setText(amount);
    }

    private static int tendersOf(long userId, int bidId) {
        int n = 0;
        // Counts this user's tenders on one bid in the server state; the tests compare the count
        // before and after to prove nothing was booked.
        for (State.Tender t : StubServer.state().tenders) {
            n += t.userId == userId && t.bidId == bidId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void investWithTheAgreementThroughTheCustodyPageThatAnswersUnpaid() throws Exception {
        Host host = openAppAs("13800000001");
        SubscriptionActivity bid = openFromList(host, "优选理财A101");
        View screen = bid.getWindow().getDecorView();
        // Taken before any action, so the failed purchase can later be shown to leave the count
        // unchanged.
        int before = tendersOf(10001, 101);
        // Starting figures: a balance of 50,000, 75,000 in the first tranche display, 8,000 in the
        // last, and 83,000 purchasable, which is 75,000 + 8,000.
        assertEquals("￥50,000.00", text(screen, R.id.tv_current_balance));
        assertEquals("￥75,000", text(screen, R.id.tv_first_mezzanine_money));
        assertEquals("￥8,000", text(screen, R.id.tv_after_rt_money));
        assertEquals("￥83,000", text(screen, R.id.tv_sub_amountcanbecast));

        // one tranche a purchase: an amount in the priority tranche locks the other two
        type(bid, R.id.et_first_money_input, "1000");
        assertFalse(bid.findViewById(R.id.et_middle_money_input).isEnabled());
        assertFalse(bid.findViewById(R.id.et_last_money_input).isEnabled());

        // the agreement page, for this bid and this user
        bid.findViewById(R.id.tv_view_license_agreement).performClick();
        GeneralWebViewActicity agreement = host.until(GeneralWebViewActicity.class);
        // Index 1 holds the body when the answer is not a redirect. The page must name the
        // agreement, the user's real name and the bid.
        String page = fetch(shadowOf((WebView) agreement.findViewById(R.id.gw_webview)).getLastLoadedUrl())[1];
        assertTrue(page, page.contains("授权委托书") && page.contains("张三") && page.contains("优选理财A101"));
        // back closes the agreement, and the same bid activity must return to the front so that
        // bid and screen still point at live views.
        host.back();
        host.until(SubscriptionActivity.class);

        ((CheckBox) bid.findViewById(R.id.cb_license_judge)).setChecked(true);
        bid.findViewById(R.id.btn_confirm_subscribe).performClick();
        host.until(BaofooWebViewActicity.class);
        String back = followCustodyPage(host);
        // With the server's default billing, the custody page sends the browser to the tender
        // return address with result=fail.
        assertTrue(back, back.contains("app/toTender") && back.contains("result=fail"));

        // the page closes; the bid screen is cleared and nothing was bought
        host.until(SubscriptionActivity.class);
        // The priority field being empty again shows the bid screen reloaded after the failed
        // return.
        host.until("the bid reloaded", () -> text(screen, R.id.et_first_money_input).isEmpty());
        // The extra half second gives any late refresh time to land before the figures are
        // compared.
        host.run(500);
        assertEquals("￥50,000.00", text(screen, R.id.tv_current_balance));
        assertEquals("￥83,000", text(screen, R.id.tv_sub_amountcanbecast));
        // The tender count and the stored balance both prove no money moved; the balance is a
        // double, hence the 0.001 tolerance.
        assertEquals(before, tendersOf(10001, 101));
        assertEquals(50000, StubServer.state().userByPhone("13800000001").balance, 0.001);
    }

    @Test
    public void paidTenderIsBookedAndTheBidRefreshed() throws Exception {
        // Stub billing now reports orders of kind "tender" as paid and every other kind as unpaid,
        // so this purchase succeeds.
        StubServer.billing = (kind, order) -> "tender".equals(kind);
        Host host = openAppAs("13800000001");
        SubscriptionActivity bid = openFromList(host, "优选理财A101");
        View screen = bid.getWindow().getDecorView();
        // The amount goes into the middle tranche; the booked tender is expected to carry loanType
        // 2.
        type(bid, R.id.et_middle_money_input, "2000");
        ((CheckBox) bid.findViewById(R.id.cb_license_judge)).setChecked(true);
        bid.findViewById(R.id.btn_confirm_subscribe).performClick();
        host.until(BaofooWebViewActicity.class);
        String back = followCustodyPage(host);
        assertTrue(back, back.contains("result=success"));

        host.until(SubscriptionActivity.class);
        // Waits on the balance to show the refresh: 50,000 - 2,000 = 48,000.
        host.until("the bid refreshed", () -> "￥48,000.00".equals(text(screen, R.id.tv_current_balance)));
        // Purchasable drops from 83,000 to 81,000 and the first display from 75,000 to 73,000,
        // each by the 2,000 bought.
        assertEquals("￥81,000", text(screen, R.id.tv_sub_amountcanbecast));
        assertEquals("￥73,000", text(screen, R.id.tv_first_mezzanine_money));
        assertEquals("", text(screen, R.id.et_middle_money_input));
        State state = StubServer.state();
        // The purchase just made is the last tender appended to the server list.
        State.Tender made = state.tenders.get(state.tenders.size() - 1);
        assertEquals(101, made.bidId);
        assertEquals(10001, made.userId);
        assertEquals(2, made.loanType);
        assertEquals(2000, made.money, 0.001);
        assertEquals(48000, state.userByPhone("13800000001").balance, 0.001);
    }

    @Test
    public void wrongAmountsAndAMissingAgreementStayOnTheBidScreen() {
        Host host = openAppAs("13800000001");
        SubscriptionActivity bid = openFromList(host, "优选理财A101");
        String[][] cases = {
            // field, amount, agreement, what the user is told
            {"first", "", "1", "投资金额不能为空"},
            {"first", "50", "1", "优先金额不合法"},
            {"first", "150", "1", "优先金额不合法"},
            {"first", "80000", "1", "投标资金超出允许范围"},
            {"first", "60000", "1", "账户余额不足"},
            {"last", "9000", "1", "劣后资金超出允许范围"},
            {"middle", "1000", "0", "您需要先同意《授权委托书》"},
        };
        // Against the starting figures: 50 and 150 get the same rejection, 80000 is above the
        // 75,000 first-tranche figure, 60000 fits that figure but is above the 50,000 balance, and
        // 9000 is above the 8,000 last-tranche figure.
        for (String[] c : cases) {
            // All three fields are emptied first, because an amount left over from the previous
            // case would keep the other fields locked.
            type(bid, R.id.et_first_money_input, "");
            type(bid, R.id.et_middle_money_input, "");
            type(bid, R.id.et_last_money_input, "");
            type(bid, c[0].equals("first") ? R.id.et_first_money_input : c[0].equals("middle") ? R.id.et_middle_money_input
                    : R.id.et_last_money_input, c[1]);
            ((CheckBox) bid.findViewById(R.id.cb_license_judge)).setChecked(c[2].equals("1"));
            bid.findViewById(R.id.btn_confirm_subscribe).performClick();
            host.settle();
            // The message names the field and amount, so a failing case can be told apart from the
            // others.
            assertEquals(c[0] + " " + c[1], c[3], ShadowToast.getTextOfLatestToast());
            // No rejected case may leave the bid screen.
            assertTrue(host.front() instanceof SubscriptionActivity);
        }
    }

    /** The page of one tab of the coupon picker. */
    private static View tab(SelectCouponActivity picker, int index, Class<? extends BaseFragment> type) {
        ((ViewPager) picker.findViewById(R.id.viewpager_select_coupon)).setCurrentItem(index);
        // setCurrentItem has the pager create that tab's fragment; the loop then finds it by class
        // among the fragments the activity's manager holds.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((BaseFragment) f).getContentView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The coupon list of one tab of the picker, once it has loaded. */
    private static ListView coupons(Host host, SelectCouponActivity picker, int index, Class<? extends BaseFragment> type) {
        ListView list = (ListView) tab(picker, index, type).findViewById(R.id.listview);
        // Rows arrive from the server asynchronously, so this waits for a non-empty adapter, then
        // waits another 100 ms so the rows are laid out and getChildAt returns views.
        host.until(type.getSimpleName() + " loaded", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        host.run(100);
        return list;
    }

    private static void tap(Host host, ListView list, int position) {
        // Hands the row view, its position and id 0 to the list's item-click listener, as a tap
        // would.
        list.performItemClick(list.getChildAt(position), position, 0);
        host.run(100);
    }

    private static boolean checked(ListView list, int position) {
        // Reads the checkbox inside the row, so it shows the adapter's selection state after a
        // tap.
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.ch_Select_Coupon_checkbox)).isChecked();
    }

    @Test
    public void pickACouponForTheAmountAndInvestWithIt() throws Exception {
        Host host = openAppAs("13800000001");
        SubscriptionActivity bid = openFromList(host, "优选理财A101");
        View screen = bid.getWindow().getDecorView();
        type(bid, R.id.et_first_money_input, "5000");
        // The coupon row appears only once the server has coupons for the amount typed.
        host.until("coupons for 5000", () -> bid.findViewById(R.id.linearlayout_select_coupon).getVisibility() == View.VISIBLE);
        bid.findViewById(R.id.linearlayout_select_coupon).performClick();
        SelectCouponActivity picker = host.until(SelectCouponActivity.class);

        // what the server has for 5000: both red packets, and the raise-interest ticket from 1000 (not the one from 10000)
        ListView red = coupons(host, picker, 0, MyCoupouns_Select_Red.class);
        assertEquals(2, red.getAdapter().getCount());
        assertEquals("50.0元", text(red.getChildAt(0), R.id.tv_Select_Coupon_money));
        assertEquals("投资满5000.0元可用", text(red.getChildAt(1), R.id.tv_Select_Coupon_condition));
        // Selects the second red packet, the one whose condition is a 5000 investment.
        tap(host, red, 1);
        assertTrue(checked(red, 1));
        ListView plus = coupons(host, picker, 1, MyCoupouns_Select_Plus.class);
        assertEquals(1, plus.getAdapter().getCount());
        assertEquals("+0.5%", text(plus.getChildAt(0), R.id.tv_Select_Coupon_money));

        // one coupon at a time: choosing the ticket drops the red packet, and back again
        tap(host, plus, 0);
        assertFalse(checked(red, 1));
        // Fetching the red tab again reaches its OK button, and tab() also switches the pager back
        // to that tab.
        View redTab = tab(picker, 0, MyCoupouns_Select_Red.class);
        tap(host, red, 1);
        assertFalse(checked(plus, 0));
        redTab.findViewById(R.id.btn_select_OK).performClick();
        host.settle();

        host.until(SubscriptionActivity.class);
        // The chosen packet now shows on the bid screen, and its checkbox is ticked.
        assertEquals("100元红包", text(screen, R.id.textview_select_coupon));
        assertTrue(((CheckBox) bid.findViewById(R.id.cb_red_packet_money)).isChecked());
        ((CheckBox) bid.findViewById(R.id.cb_license_judge)).setChecked(true);
        bid.findViewById(R.id.btn_confirm_subscribe).performClick();
        BaofooWebViewActicity page = host.until(BaofooWebViewActicity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.baofoo_webview)).getLastLoadedUrl();
        // The custody URL carries the amount as priority, the chosen packet's id as redId, and an
        // empty cardId parameter.
        assertTrue(url, url.contains("priority=5000") && url.contains("redId=9002") && url.contains("cardId=&"));
        // Following the return URL closes the custody page so the bid screen comes back.
        followCustodyPage(host);
        host.until(SubscriptionActivity.class);
    }
}
