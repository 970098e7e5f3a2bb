/*
 * Drives the money screens reached from the personal centre end to end against StubServer,
 * checking both what the screens show and what the stub stores for the user. Each test logs in
 * through personalCentre, opens a screen by clicking its layout, and waits with host.until for the
 * next activity or value. browse completes a payment page: it fetches the web view's last URL from
 * the stub, reads the 302 redirect and hands that address to the app's WebViewClient. Each payment
 * is first tried while StubServer.billing is unset, which comes back with result=fail, and then
 * again after billing is set to a predicate that accepts the order, which comes back with
 * result=success.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.hc9.qhhc.activities.BaofooWebViewActicity;
import com.hc9.qhhc.activities.BaofooWebViewActicity_OpenBaofoo;
import com.hc9.qhhc.activities.DetailedAssetsActivity;
import com.hc9.qhhc.activities.HuifuOpenedActicity;
import com.hc9.qhhc.activities.HuifuOpenedActicity_Two;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.RechargeActivity;
import com.hc9.qhhc.activities.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import stubserver.State;
import stubserver.StubServer;

/** Custody account, recharge, withdraw and the asset breakdown, from the personal centre. */
public class MoneyJobsTest extends AppTest {

    /** The app started as the user, on the personal centre once its figures have arrived. */
    private static MainActivity personalCentre(Host host, String phone, String shownName) {
        // Signs in with the shared PASSWORD and opens the personal-centre tab. The wait passes
        // only once the balance block is shown and the name label equals shownName, so callers
        // pass the phone number itself for an account that has no real name yet, as
        // openCustodyAccountUnpaidThenPaid does.
        MainActivity main = logIn(host, phone, PASSWORD);
        main.findViewById(R.id.rbMine).performClick();
        host.until("the personal centre's figures", () -> shown(main, R.id.linearlayout_money_balance)
                && shownName.equals(text(main, R.id.tv_user_name)));
        return main;
    }

    /**
     * The null check comes first because the view may not be inflated yet while host.until polls.
     * isShown also requires every ancestor to be visible.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    /**
     * What a browser does with a custody page: fetches the URL the web view loaded (with the form
     * fields the provider's page would collect), reads where the page sends it back, and lets the
     * app's WebViewClient see that address.
     */
    private static String browse(Host host, WebView webView, String formFields) throws Exception {
        // formFields is appended as it stands, so it must begin with "&" (for example
        // "&realName=...&idCard=...") to extend the query the app built. Pass "" when the page
        // collects nothing.
        String url = shadowOf(webView).getLastLoadedUrl() + formFields;
        // Spaces are escaped by hand because java.net.URL does not encode them, so a space in the
        // app's URL would otherwise be sent raw.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        // Redirects are not followed so that the 302 and its Location header can be read.
        // Following the redirect would fetch the return address instead of handing it to the app.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String back = c.getHeaderField("Location");
        c.disconnect();
        // Giving the return address to the app's client stands in for the page navigating there.
        // After this the tests expect the app to be back on the screen that opened the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back);
        host.run(300);
        // The address is returned so the caller can look for result=success or result=fail in it.
        return back;
    }

    /**
     * UTF-8 form encoding keeps non-ASCII values, such as the real name used in
     * openCustodyAccountUnpaidThenPaid, intact in the query string.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void rechargeWithAnEmptyAmountUnpaidThenPaid() throws Exception {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        State.User user = StubServer.state().userByPhone("13800000001");
        // The seeded account starts at 50,000.00, and the later amounts build on it: 50,000 +
        // 1,000 = 51,000.
        host.until("the balance", () -> "50,000.00".equals(text(main, R.id.tv_remain)));
        main.findViewById(R.id.linearlayout_charge).performClick();
        RechargeActivity recharge = host.until(RechargeActivity.class);
        host.until("the balance and the custody card", () -> "50,000.00".equals(text(recharge, R.id.tv_available_balance)));
        assertEquals("工商银行", text(recharge, R.id.huifu_bank_name));
        assertEquals("卡号：**** **** **** 5678", text(recharge, R.id.huifu_bank_number));

        // An empty amount must be refused on the spot with a toast and no payment page. The short
        // run then confirms that the recharge screen is still in front.
        recharge.findViewById(R.id.btn_recharge_now).performClick();
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        host.run(100);
        assertTrue(host.front() instanceof RechargeActivity);

        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("1000");
        // The projected balance updates as the amount is typed, so 50,000.00 + 1000 shows as
        // 51,000.00 before anything is paid.
        assertEquals("51,000.00", text(recharge, R.id.tv_recharge_balance));
        recharge.findViewById(R.id.btn_recharge_now).performClick();
        BaofooWebViewActicity page = host.until(BaofooWebViewActicity.class);
        // billing is still unset at this point, so the stub answers result=fail and the stored
        // balance must stay at 50000.
        assertTrue(browse(host, (WebView) page.findViewById(R.id.baofoo_webview), "").contains("result=fail"));
        host.until(RechargeActivity.class);
        assertEquals(50000, user.balance, 0.001);

        // From here the stub pays only a recharge whose amount field is exactly "1000". A
        // different amount sent by the app would still fail this step.
        StubServer.billing = (kind, order) -> kind.equals("recharge") && order.get("amount").equals("1000");
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("1000");
        recharge.findViewById(R.id.btn_recharge_now).performClick();
        page = host.until(BaofooWebViewActicity.class);
        assertTrue(browse(host, (WebView) page.findViewById(R.id.baofoo_webview), "").contains("result=success"));
        host.until(RechargeActivity.class);
        // A paid recharge credits the stub's user (50000 + 1000). After going back, the personal
        // centre must show the new balance as well.
        assertEquals(51000, user.balance, 0.001);
        host.until("the new balance", () -> "51,000.00".equals(text(recharge, R.id.tv_available_balance)));
        host.back();
        host.until("the personal centre's balance", () -> "51,000.00".equals(text(main, R.id.tv_remain)));
    }

    @Test
    public void withdrawWithTheTicketAndItsRules() throws Exception {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        State.User user = StubServer.state().userByPhone("13800000001");
        // Keeps the last coupon of kind 2 that the user holds. The seeded user must hold one,
        // since the assertions below read ticket's money and id.
        State.Coupon ticket = null;
        for (State.Coupon c : user.coupons) {
            ticket = c.kind == 2 ? c : ticket;
        }
        main.findViewById(R.id.linearlayout_withdraw).performClick();
        WithdrawActivity withdraw = host.until(WithdrawActivity.class);
        host.until("the balance", () -> "50,000.00".equals(text(withdraw, R.id.tv_can_money)));
        CheckBox useTicket = (CheckBox) withdraw.findViewById(R.id.cb_withdrawals);
        // The withdraw ticket starts checked, and its label is the whole-yuan part of its money
        // followed by the ticket text; for example, money 5.0 gives "5元提现券".
        assertTrue(useTicket.isChecked());
        assertEquals((int) ticket.money + "元提现券", useTicket.getText().toString());

        EditText money = (EditText) withdraw.findViewById(R.id.et_withdraw_money);
        // Each bad amount breaks a different rule. 2 is not above the minimum, 60000 exceeds the
        // 50,000.00 available, and 10.123 has three decimals. Each must only raise its toast and
        // leave the screen in place.
        for (String[] wrong : new String[][] {{"2", "提现金额必须大于2元！"}, {"60000", "可提现金额不足！"}, {"10.123", "金额最多两位小数！"}}) {
            money.setText(wrong[0]);
            withdraw.findViewById(R.id.btn_withdraw_now).performClick();
            assertEquals(wrong[1], ShadowToast.getTextOfLatestToast());
        }
        host.run(100);
        assertTrue(host.front() instanceof WithdrawActivity);

        // Every withdraw is paid from here on, whatever its amount.
        StubServer.billing = (kind, order) -> kind.equals("withdraw");
        money.setText("100");
        withdraw.findViewById(R.id.btn_withdraw_now).performClick();
        BaofooWebViewActicity page = host.until(BaofooWebViewActicity.class);
        WebView web = (WebView) page.findViewById(R.id.baofoo_webview);
        // The page URL must carry the typed amount, the chosen ticket's id as withdrawCardId and
        // the GENERAL channel.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&money=100&withdrawCardId=" + ticket.id + "&cashChl=GENERAL"));
        // The return address is decoded because its message text arrives percent-encoded. It must
        // report success with a fee of 0.00.
        String back = URLDecoder.decode(browse(host, web, ""), "UTF-8");
        assertTrue(back, back.contains("result=success") && back.contains("手续费0.00元"));
        host.until(WithdrawActivity.class);
        // Withdrawing 100 leaves the stub balance at 50000 - 100 = 49900, and the ticket is marked
        // used (useFlag 1).
        assertEquals(49900, user.balance, 0.001);
        assertEquals(1, ticket.useFlag);
        host.until("the new balance", () -> "49,900.00".equals(text(withdraw, R.id.tv_can_money)));
    }

    @Test
    public void totalAssetBreakdown() {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        // h holds the stub's figures for this user. h[0] and h[1] add to the 50000 balance to make
        // the total assets, h[2] is the financial-assets figure, and h[3] is frozen money that
        // adds to the total balance.
        double[] h = StubServer.state().holdings(StubServer.state().userByPhone("13800000001"));
        main.findViewById(R.id.linearlayout_money_total_assets).performClick();
        DetailedAssetsActivity assets = host.until(DetailedAssetsActivity.class);
        // The arrival of the available balance marks the breakdown as loaded before the other
        // fields are read.
        host.until("the breakdown", () -> text(assets, R.id.tv_current_balance).equals("￥50,000.00"));
        // Uses the same pattern as the app's figures; for example, 1234.5 becomes "1,234.50".
        java.text.DecimalFormat f = new java.text.DecimalFormat("#,##0.00");
        assertEquals("￥" + f.format(50000 + h[0] + h[1]), text(assets, R.id.tv_total_assets));
        // The personal centre shows the same total without the leading currency sign, which
        // substring(1) drops.
        assertEquals(text(main, R.id.tv_total_assets), text(assets, R.id.tv_total_assets).substring(1));
        assertEquals("￥" + f.format(h[0]), text(assets, R.id.tv_tobereceived));
        assertEquals("￥" + f.format(h[1]), text(assets, R.id.tv_received_money));
        assertEquals("￥" + f.format(h[2]), text(assets, R.id.tv_financial_assets));
        assertEquals("￥50,000.00", text(assets, R.id.tv_amount_available));
        assertEquals("￥" + f.format(h[3]), text(assets, R.id.tv_amount_frozen));
        assertEquals("￥" + f.format(50000 + h[3]), text(assets, R.id.tv_total_balance));
    }

    @Test
    public void openCustodyAccountUnpaidThenPaid() throws Exception {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000002", "13800000002");
        State.User user = StubServer.state().userByPhone("13800000002");
        // browse appends these to the opening page's URL. They carry the name and ID number that
        // the provider's form would collect.
        String name = "&realName=" + enc("李四") + "&idCard=110101199102023456";
        // 未开户：充值先进入开户提示，支付页默认未完成
        main.findViewById(R.id.linearlayout_charge).performClick();
        host.until(HuifuOpenedActicity.class).findViewById(R.id.btn_ok).performClick();
        host.until(HuifuOpenedActicity_Two.class).findViewById(R.id.btn_huifu_open).performClick();
        BaofooWebViewActicity_OpenBaofoo page = host.until(BaofooWebViewActicity_OpenBaofoo.class);
        // An unpaid opening returns the app to the main screen, and platform stays "0".
        assertTrue(browse(host, (WebView) page.findViewById(R.id.baofoo_webview), name).contains("result=fail"));
        host.until(MainActivity.class);
        assertEquals("0", user.platform);

        StubServer.billing = (kind, order) -> kind.equals("open");
        main.findViewById(R.id.linearlayout_charge).performClick();
        host.until(HuifuOpenedActicity.class).findViewById(R.id.btn_ok).performClick();
        host.until(HuifuOpenedActicity_Two.class).findViewById(R.id.btn_huifu_open).performClick();
        page = host.until(BaofooWebViewActicity_OpenBaofoo.class);
        assertTrue(browse(host, (WebView) page.findViewById(R.id.baofoo_webview), name).contains("result=success"));
        host.until(MainActivity.class);
        // Once the account is opened, platform becomes "2" and the personal centre switches from
        // the phone number to the real name. Recharge then goes straight to RechargeActivity
        // instead of the opening prompt.
        assertEquals("2", user.platform);
        host.until("the real name shown", () -> "李四".equals(text(main, R.id.tv_user_name)));
        main.findViewById(R.id.linearlayout_charge).performClick();
        host.until(RechargeActivity.class);
    }
}
