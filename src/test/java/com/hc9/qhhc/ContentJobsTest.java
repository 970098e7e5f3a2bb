/*
 * Checks the platform's content screens against the stub server: the new-bid preview with its
 * running countdowns, the statistics page, the activity centre, announcements, repayment notices,
 * news and the home banners' web pages. Web pages are not rendered. Instead, the helpers read the
 * URL a WebView was asked to load from its Robolectric shadow and fetch that page over HTTP from
 * the stub server. They then extract its href links and hand a chosen one to the page's
 * WebViewClient, as a browser would on a tap. This lets a test follow a web page's links into the
 * native screens they open. The list helpers wait until rows are loaded and laid out before
 * clicking them.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.hc9.qhhc.activities.CountdownActivity;
import com.hc9.qhhc.activities.DataMoneyActivity;
import com.hc9.qhhc.activities.DoingCenterActivity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.GeneralWebViewActicity_Two;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.NewsActivity;
import com.hc9.qhhc.activities.NotivityDetails;
import com.hc9.qhhc.activities.Official_announcement_Activity;
import com.hc9.qhhc.activities.RechargeActivity;
import com.hc9.qhhc.activities.RegisterActicity;
import com.hc9.qhhc.activities.RepaymentActivity;
import com.hc9.qhhc.activities.WithdrawActivity;
import com.hc9.qhhc.app.QHHCApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;
import stubserver.StubServer;

/** The platform's content: new-bid preview, statistics, activities, announcements and news, web pages. */
public class ContentJobsTest extends AppTest {

    private static String title(Activity a) {
        // Reads the title from the first child of the custom action bar's title frame.
        return ((TextView) ((FrameLayout) a.findViewById(R.id.fl_action_bar_title)).getChildAt(0)).getText().toString();
    }

    /** The page the server gives for a URL, as a browser would get it (redirects not followed). */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With redirects turned off, a redirect shows up as a non-200 status and fails the
        // assertion, with the URL as its message, instead of being followed silently.
        c.setInstanceFollowRedirects(false);
        try {
            assertEquals(url, 200, c.getResponseCode());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // The connection is released even when the status assertion fails.
            c.disconnect();
        }
    }

    /** The page the web view of the front screen was asked to load, and the links on it. */
    private static List<String> links(Host host, String... mustShow) throws Exception {
        WebView web = (WebView) host.front().findViewById(R.id.gw_webview);
        // Fetches the last URL handed to loadUrl, and each given text must appear in it. The
        // assertion message is the whole page, which shows what the server sent instead.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        for (String s : mustShow) {
            assertTrue(page, page.contains(s));
        }
        List<String> links = new ArrayList<>();
        // Collects every double-quoted href value and turns the entity &amp; back into &. For
        // example, a=1&amp;b=2 becomes the usable query a=1&b=2.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    /** Taps the link whose address contains the path, as the web view's browser would hand it to its client. */
    private static void tapLink(Host host, List<String> links, String path) {
        // Takes the first link containing the path. shouldOverrideUrlLoading must return true,
        // meaning the app's client handled the URL itself instead of letting the WebView load it.
        // settle then lets the resulting screen change happen.
        for (String link : links) {
            if (link.contains(path)) {
                WebView web = (WebView) host.front().findViewById(R.id.gw_webview);
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
                host.settle();
                return;
            }
        }
        // The message carries every link found, which shows what the page offered instead.
        throw new AssertionError("no link to " + path + " in " + links);
    }

    private static void tapRow(Host host, ListView list, int position) {
        // A ListView has children only for visible rows, so the child index is the position minus
        // the first visible position. The wait ensures that child is laid out: position 1 with
        // first visible 0 needs at least 2 children.
        host.until("row " + position, () -> list.getChildCount() > position - list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        host.settle();
    }

    private static ListView listOf(Host host, Activity a, int id, int rows) {
        ListView list = (ListView) a.findViewById(id);
        // Header and footer views are subtracted from the adapter count, so the repayment screen's
        // header row does not count as a notice.
        host.until(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == rows);
        // The short run after the data arrives lets the list lay out its rows.
        host.run(100);
        return list;
    }

    /** Seconds left on a countdown such as "01:59:58" or "1天 00:00:00". */
    private static long seconds(String shown) {
        long days = 0;
        // An optional day count comes off the front. "1天 00:00:00" gives 1 day plus "00:00:00", so
        // 86400 seconds. "01:59:58" gives 3600 + 3540 + 58 = 7198.
        if (shown.contains("天")) {
            days = Long.parseLong(shown.substring(0, shown.indexOf('天')));
            shown = shown.substring(shown.indexOf(' ') + 1);
        }
        String[] p = shown.split(":");
        return days * 86400 + Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private static MainActivity findTab(Host host) {
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbMessage).performClick();
        // isShown needs the view and all its ancestors visible, so this waits until this tab is
        // the one on screen, not merely inflated.
        host.until("the find tab", () -> main.findViewById(R.id.linear_personal_new_standard) != null
                && main.findViewById(R.id.linear_personal_new_standard).isShown());
        return main;
    }

    private static MainActivity homeShown(Host host) {
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbHome).performClick();
        // As with the find tab, the wait holds until the home page's data entry is actually
        // visible.
        host.until("the home page", () -> main.findViewById(R.id.linearlayout_data) != null && main.findViewById(R.id.linearlayout_data).isShown());
        return main;
    }

    /**
     * The adapter holds 3 items, but only the first two need to be laid out. They must be the
     * coming bids, nearer one first: one within two hours, the other between two hours and a day.
     */
    @Test
    public void newBidPreviewListsTheComingBidsWithRunningCountdowns() {
        Host host = openApp();
        findTab(host).findViewById(R.id.linear_personal_new_standard).performClick();
        CountdownActivity preview = host.until(CountdownActivity.class);
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.recyclerView_countdown);
        host.until("two coming bids", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        host.run(100);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("稳健理财C103", text(first, R.id.tv_project_name));
        assertEquals("8.50", text(first, R.id.tv_bid_rates));
        assertEquals("+0.50", text(first, R.id.tv_bid_rates_plus));
        assertEquals("个月", text(first, R.id.tv_bid_timeType));
        assertEquals("稳健理财C104", text(second, R.id.tv_project_name));
        // Both countdowns are read as seconds, so the ranges hold whatever time the run starts.
        long soon = seconds(text(first, R.id.countdownView)), later = seconds(text(second, R.id.countdownView));
        assertTrue(soon > 0 && soon <= 7200 && later > 7200 && later <= 86400);

        // the countdown runs on the clock
        host.until("the countdown to run", () -> seconds(text(first, R.id.countdownView)) <= soon - 2);
        // By the time the first countdown has dropped at least two seconds, the second, running on
        // the same clock, must have dropped as much.
        assertTrue(seconds(text(second, R.id.countdownView)) <= later - 2);
    }

    @Test
    public void platformStatisticsRunUpToTheServersTotals() {
        Host host = openApp();
        homeShown(host).findViewById(R.id.linearlayout_data).performClick();
        DataMoneyActivity data = host.until(DataMoneyActivity.class);
        State state = StubServer.state();
        // The expected totals come from the server's state. The invested sum is the base plus
        // every tender's money. The people count is the base plus the number of users, shown with
        // thousands separators, so 12345 shows as 12,345.
        double invested = state.platform.baseInvest;
        for (State.Tender t : state.tenders) {
            invested += t.money;
        }
        String people = new DecimalFormat(",###").format(state.platform.baseRegistered + state.users.size());
        View screen = data.getWindow().getDecorView();
        host.until("the people count", () -> people.equals(text(screen, R.id.tv_data_people_number)));
        assertEquals(new DecimalFormat(",##0.00").format(invested), text(screen, R.id.tv_data_money_sum));
        // Income only has to exceed the base, so it is parsed as a number after its separators are
        // removed.
        double income = Double.parseDouble(text(screen, R.id.tv_data_money_income).replace(",", ""));
        assertTrue(income > state.platform.baseIncome);
        assertTrue(text(screen, R.id.textview_time).startsWith("数据截止-"));
    }

    @Test
    public void activityCentreOpensAnActivityPageWhoseLinkLeadsToTheBids() throws Exception {
        Host host = openAppAs("13800000001");
        homeShown(host).findViewById(R.id.linearlayout_doing).performClick();
        DoingCenterActivity centre = host.until(DoingCenterActivity.class);
        ListView list = listOf(host, centre, R.id.listview_investment, 3);
        assertEquals("新春投资送好礼", text(list.getChildAt(0), R.id.tv_doing_name));
        assertEquals("邀请好友赚佣金", text(list.getChildAt(1), R.id.tv_doing_name));
        tapRow(host, list, 0);
        GeneralWebViewActicity page = host.until(GeneralWebViewActicity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.gw_webview)).getLastLoadedUrl();
        // The loaded URL carries the logged-in user's id and token as query parameters.
        assertTrue(url, url.contains("page/activity/1") && url.contains("&userId=10001&tokenId="));
        List<String> links = links(host, "新春投资送好礼", "累计投资满1万元送50元红包");
        // a plain link opens inside the page, and the back key steps back to the activity first
        WebView web = (WebView) page.findViewById(R.id.gw_webview);
        // A link to another activity page is not overridden, so the WebView loads it itself.
        // Pushing both pages into the shadow's history then lets a back press call goBack once
        // instead of finishing the screen.
        String next = url.replace("page/activity/1", "page/activity/2");
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(next);
        // Both ACTION_DOWN and ACTION_UP are sent, so the page sees a whole key press whichever
        // half it handles.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Broadcasts are counted before the tap so that only those sent after it are examined. The
        // link to the bid index must finish the page, bring MainActivity back and broadcast
        // MAIN_INFO_Viewpager_Investment.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        tapLink(host, links, "h5/index.htm");
        host.until(MainActivity.class);
        assertTrue(page.isFinishing() || page.isDestroyed());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().subList(broadcasts,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size()).stream()
                .anyMatch(i -> MainActivity.MAIN_INFO_Viewpager_Investment.equals(i.getAction())));
    }

    @Test
    public void activityCentreWithAnExpiredLoginSendsTheUserToLogIn() {
        // idle lets the login finish before the server drops the user's tokens. The next request
        // with the old token is answered as expired, which must log the user out and open the
        // login screen with the re-login toast.
        Host host = openAppAs("13800000001").idle();
        StubServer.state().expireTokens(10001);
        homeShown(host).findViewById(R.id.linearlayout_doing).performClick();
        host.until(LoginActivity.class);
        assertEquals("请重新登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(QHHCApplication.getInstance().isLogin());
    }

    @Test
    public void announcementsRepaymentNoticesAndNews() {
        Host host = openApp();
        // the home page's ticker
        MainActivity main = homeShown(host);
        TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.textswitcher);
        // The ticker is filled from the server's notices. The text on it is kept so the details
        // screen's title can be compared with it.
        host.until("a notice on the ticker", () -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        ticker.performClick();
        NotivityDetails details = host.until(NotivityDetails.class);
        assertEquals(shown, title(details));
        host.back();

        // official announcements
        findTab(host).findViewById(R.id.linear_personal_official_a).performClick();
        Official_announcement_Activity official = host.until(Official_announcement_Activity.class);
        ListView list = listOf(host, official, R.id.ptr_my_coupons_base, 3);
        assertEquals("关于春节期间提现到账时间的公告", text(list.getChildAt(0), R.id.tv_mynotify_title));
        tapRow(host, list, 1);
        details = host.until(NotivityDetails.class);
        assertEquals("平台完成银行存管升级", title(details));
        ListView body = (ListView) details.findViewById(R.id.listview__notivityfg);
        // The details screen shows a notice as a single list row.
        host.until("the notice", () -> body.getChildCount() == 1);
        assertEquals("平台已完成银行资金存管系统升级。", text(body.getChildAt(0), R.id.tv_notivitydetails_content).trim());
        host.back();
        host.back();

        // repayment notices: a header row above them
        host.front(MainActivity.class).findViewById(R.id.linear_personal_repayment_announcement).performClick();
        RepaymentActivity repayments = host.until(RepaymentActivity.class);
        list = listOf(host, repayments, R.id.listview, 3);
        // Position 0 of the repayment list is its header row, so tapping it must leave this screen
        // in front; position 1 is the first notice.
        tapRow(host, list, 0);
        assertTrue(host.front() == repayments);
        tapRow(host, list, 1);
        details = host.until(NotivityDetails.class);
        assertEquals("优选理财A301第2期还款公告", title(details));
        ListView notice = (ListView) details.findViewById(R.id.listview__notivityfg);
        host.until("the notice", () -> notice.getChildCount() == 1);
        // Looks up the notice's publication time in the server's articles, where the last one with
        // that title wins. The row's time text must end with it.
        String published = null;
        for (State.Article a : StubServer.state().articles) {
            published = a.title.equals("优选理财A301第2期还款公告") ? a.createTime : published;
        }
        assertTrue(text(notice.getChildAt(0), R.id.tv_time).endsWith(published));
        host.back();
        host.back();

        // news, shown in the second web screen from its HTML
        host.front(MainActivity.class).findViewById(R.id.linear_personal_news).performClick();
        NewsActivity news = host.until(NewsActivity.class);
        list = listOf(host, news, R.id.listview_investment, 2);
        assertEquals("平台累计成交额突破一千万", text(list.getChildAt(0), R.id.tv_news_name));
        tapRow(host, list, 0);
        GeneralWebViewActicity_Two article = host.until(GeneralWebViewActicity_Two.class);
        assertEquals("平台累计成交额突破一千万", title(article));
        // News arrives as HTML passed to loadDataWithBaseURL rather than as a URL, so the data
        // last loaded into the shadow is compared.
        assertEquals("<p>截至本月，平台累计成交额突破一千万元。</p>",
                shadowOf((WebView) article.findViewById(R.id.gw_webview)).getLastLoadDataWithBaseURL().data);
    }

    /** The banner of the home page that opens the page of that name. */
    private static void tapBanner(Host host, int index) {
        MainActivity main = homeShown(host);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.vp_home_pager);
        // The banner view holds its ViewPager as first child. After jumping to the page without
        // animation, the child whose left edge equals the pager's scroll offset is the one on
        // screen, and only it is clicked. With pages side by side, page 2 of a pager 1080 pixels
        // wide sits at left 2160 when scrollX is 2160.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        host.until("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index, false);
        host.run(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                host.until(GeneralWebViewActicity.class);
                return;
            }
        }
        throw new AssertionError("banner " + index + " not shown");
    }

    @Test
    public void webPagesRouteTheirLinksToTheAppsScreens() throws Exception {
        Host host = openApp();
        // a visitor on the newbie page: register and log in
        tapBanner(host, 0);
        List<String> links = links(host, "新手任务", "新用户注册即送20元红包");
        // A visitor's newbie page offers register and login links, and each opens its native
        // screen. Back returns to the same page, so its links are reused.
        tapLink(host, links, "h5/h5regist.htm");
        host.until(RegisterActicity.class);
        host.back();
        host.until(GeneralWebViewActicity.class);
        tapLink(host, links, "h5/login.htm");
        host.until(LoginActivity.class);
        host.back();
        host.back();

        // the same page for a user with a custody account: recharge, and sign-in, which is for new users only
        logIn(host, "13800000001", PASSWORD);
        host.front(MainActivity.class).findViewById(R.id.rbHome).performClick();
        tapBanner(host, 0);
        // Logged in with a custody account, the same banner page reads differently, so its links
        // are fetched again.
        links = links(host, "开通存管账户：已完成");
        tapLink(host, links, "h5/recharge.htm");
        host.until(RechargeActivity.class);
        host.back();
        host.until(GeneralWebViewActicity.class);
        tapLink(host, links, "oldUserSign");
        // The sign-in link for new users only does not leave the page; it opens a notice dialog,
        // which cancel closes.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(text(notice.getWindow().getDecorView(), R.id.tv_dialog_message).startsWith("此活动为新注册用户专享"));
        notice.findViewById(R.id.btn_cancle).performClick();
        assertFalse(notice.isShowing());
        host.back();

        // an activity's page: withdraw the commission
        homeShown(host).findViewById(R.id.linearlayout_doing).performClick();
        ListView list = listOf(host, host.until(DoingCenterActivity.class), R.id.listview_investment, 3);
        // Row 1 of the activity centre is the invite activity, whose page links to the withdraw
        // screen.
        tapRow(host, list, 1);
        host.until(GeneralWebViewActicity.class);
        tapLink(host, links(host, "邀请好友赚佣金"), "h5/withdraw.htm");
        host.until(WithdrawActivity.class);
    }
}
