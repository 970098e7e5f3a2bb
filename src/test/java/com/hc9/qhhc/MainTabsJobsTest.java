/*
 * Exercises MainActivity's tabs against StubServer: the home page's featured bid, banner and
 * announcement ticker; the paged, filtered and sorted bid list; the find page's referral summary;
 * and the personal centre's figures. Expected values are worked out from StubServer.state(), for
 * example by summing commissions or holdings, and formatted with MONEY. Several tests first change
 * the server state or the HTTP client, adding bids, changing statuses or failing requests, and
 * then wait with host.until for the screen to match.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.MyCouponsActivity;
import com.hc9.qhhc.activities.NotivityDetails;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.fragments.Investment_all;
import com.hc9.qhhc.view.pulltorefresh.PullToRefreshScrollView;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.State;
import stubserver.StubServer;

/** MainActivity's four tabs against the server: home, the bid list, the find page and the personal centre. */
public class MainTabsJobsTest extends AppTest {

    /**
     * Two decimals with grouping: 48000 becomes "48,000.00".
     */
    private static final DecimalFormat MONEY = new DecimalFormat("#,##0.00");

    /** Bids in the list (the adapter's last row is its footer). */
    private static int rows(RecyclerView list) {
        // An adapter reporting 11 items means 10 bids, because the footer row is not counted.
        return list.getAdapter().getItemCount() - 1;
    }

    /** The newest announcement, the first the home ticker shows. */
    private static String newestAnnouncement() {
        State.Article newest = null;
        for (State.Article a : StubServer.state().articles) {
            // Only articles of type 42 count, and the one with the greatest createTime wins; at
            // least one such article must exist in the state.
            if (a.type == 42 && (newest == null || a.createTime.compareTo(newest.createTime) > 0)) {
                newest = a;
            }
        }
        return newest.title;
    }

    private static void drag(View view, float fromY, float toY) {
        // Every event shares the down time t, so together they form one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, spread evenly between the two points: dragging from 400 to 0
            // passes 360, 320 and so on down to 0, with x fixed at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void homeShowsTheServersBidAndAnnouncements() {
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        State.Bid coming = StartJobsTest.comingBid();
        host.until("the home bid", () -> coming.name.equals(text(main, R.id.tv_homepage_bid_name)));
        // a pre-heat bid: its countdown instead of the buy button
        assertEquals(View.VISIBLE, main.findViewById(R.id.countdownView_home).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_homepage_upcoming).getVisibility());
        // The banner's pager is the first child of the container view.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.vp_home_pager)).getChildAt(0);
        assertEquals(StubServer.state().banners.size(), banner.getAdapter().getCount());
        TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.textswitcher);
        assertEquals(newestAnnouncement(), ((TextView) ticker.getCurrentView()).getText().toString());

        ticker.performClick();
        NotivityDetails details = host.until(NotivityDetails.class);
        assertEquals(newestAnnouncement(), details.getIntent().getStringExtra("Announcement_title"));
        host.back();

        // pulling up at the end of the home page goes on to the bid list
        PullToRefreshScrollView page = (PullToRefreshScrollView) main.findViewById(R.id.pullrefreshscrollview);
        // A large scroll offset reaches the end of the content before the drag starts.
        page.getScrollView().scrollTo(0, 10000);
        // Dragging upward from 400 to 0 at the bottom of the page is the pull-up gesture.
        drag(page, 400, 0);
        host.until("the bid list tab", () -> ((RadioButton) main.findViewById(R.id.rbShop)).isChecked()
                && main.findViewById(R.id.recycleView_investment_all) != null
                && main.findViewById(R.id.recycleView_investment_all).isShown());
    }

    @Test
    public void comingBidOpensWhenItsCountdownEnds() {
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        State.Bid coming = StartJobsTest.comingBid();
        host.until("the home bid", () -> coming.name.equals(text(main, R.id.tv_homepage_bid_name)));
        main.findViewById(R.id.linarlayout_home_bid).performClick();
        host.settle();
        // Before the countdown ends, tapping the bid leaves MainActivity in front.
        assertTrue(host.front() == main);

        // Advances the main looper's clock one second past the bid's start, so the countdown
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(coming.startsInSeconds + 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_homepage_immediately).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.countdownView_home).getVisibility());
        main.findViewById(R.id.linarlayout_home_bid).performClick();
        SubscriptionActivity bid = host.until(SubscriptionActivity.class);
        assertEquals(coming.id, bid.getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", -1));
    }

    @Test
    public void homeRecommendsAnOpenBidWhenNoneIsComing() {
        // Every coming bid, meaning status 1 with a start still ahead, is moved to status 2, so
        // the home page has no pre-heat bid and shows the open bid 101.
        for (State.Bid b : StubServer.state().bids) {
            if (b.status == 1 && b.startsInSeconds > 0) {
                b.status = 2;
            }
        }
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        State.Bid open = StubServer.state().bid(101);
        host.until("the recommended bid", () -> open.name.equals(text(main, R.id.tv_homepage_bid_name)));
        assertEquals("立即认购", text(main, R.id.tv_homepage_immediately));
        main.findViewById(R.id.linarlayout_home_bid).performClick();
        SubscriptionActivity bid = host.until(SubscriptionActivity.class);
        assertEquals(open.id, bid.getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", -1));
    }

    @Test
    public void bidListPagesFiltersByStatusAndSorts() {
        // three more finished bids, so that the list has a second page
        List<State.Bid> extra = new ArrayList<State.Bid>();
        Gson gson = new Gson();
        for (int i = 2; i <= 4; i++) {
            // A Gson round trip makes an independent copy of bid 401, so changing the id and name
            // leaves the original alone; the copies get ids 402 to 404.
            State.Bid b = gson.fromJson(gson.toJson(StubServer.state().bid(401)), State.Bid.class);
            b.id = 400 + i;
            b.name = "优选理财A40" + i;
            extra.add(b);
        }
        StubServer.state().bids.addAll(extra);
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbShop).performClick();
        host.settle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleView_investment_all);
        // Counted after the extra bids are added, so the count includes them.
        int all = StubServer.state().bids.size();
        // 10 rows is a full first page.
        host.until("page 1", () -> rows(list) == 10);
        // a load-more whose host lookup fails says so, and the next one loads the page
        AtomicBoolean offline = new AtomicBoolean(true);
        // Finds the list fragment so the test can reach its HTTP client.
        Investment_all tab = (Investment_all) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Investment_all).findFirst().get();
        ((DefaultHttpClient) tab.getAsyncHttpClient().getHttpClient()).addRequestInterceptor((request, context) -> {
            // While the flag is set, every request from that client fails like a failed host
            // lookup.
            if (offline.get()) {
                throw new UnknownHostException(request.getRequestLine().getUri());
            }
        });
        // Scrolling to the footer makes the list load more.
        list.smoothScrollToPosition(10);
        untilToast(host, "数据加载出错,请重试");
        offline.set(false);
        // Back to the top and down again, so the list asks for the next page a second time, now
        // with the requests going through.
        list.scrollToPosition(0);
        host.run(300);
        list.smoothScrollToPosition(10);
        host.until("page 2", () -> rows(list) == all);
        // the empty page past the end is asked for again once more bids are out
        list.scrollToPosition(0);
        host.run(300);
        // This load goes past the last bid; run(2000) lets its empty answer come back.
        list.smoothScrollToPosition(all);
        host.run(2000);
        // Ten more copies of bid 401, with ids 411 to 420.
        for (int i = 1; i <= 10; i++) {
            State.Bid b = gson.fromJson(gson.toJson(StubServer.state().bid(401)), State.Bid.class);
            b.id = 410 + i;
            StubServer.state().bids.add(b);
        }
        list.scrollToPosition(0);
        host.run(300);
        list.smoothScrollToPosition(all);
        // The third page starts at index 20, so it adds size - 20 rows to the ones already shown.
        // For instance, with all = 13 the state grows to 23 bids and 13 + 3 = 16 rows are
        // expected.
        host.until("page 3", () -> rows(list) == all + StubServer.state().bids.size() - 20);
        // Removes every bid from index all to the end, that is the ten just added, so the later
        // checks see the earlier set.
        StubServer.state().bids.subList(all, StubServer.state().bids.size()).clear();

        // the amount tab sorts largest first
        double largest = 0;
        for (State.Bid b : StubServer.state().bids) {
            // A bid's amount is the total of its three tranches.
            largest = Math.max(largest, b.prio.total + b.mid.total + b.after.total);
        }
        main.findViewById(R.id.linearlayout3).performClick();
        // Choosing a sort reloads the list from page 1.
        host.until("page 1, sorted", () -> rows(list) == 10);
        list.scrollToPosition(0);
        host.run(300);
        // The first row's amount equals the largest total cut to whole units; amount() strips the
        // grouping commas first.
        assertEquals((long) largest, amount(row(list, 0)));
        assertTrue(amount(row(list, 0)) >= amount(row(list, 1)));

        main.findViewById(R.id.linearlayout_titlebar).performClick();
        // The filter menu is the latest popup window the app showed.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.linearlayout_popuwindows_finish).performClick();
        // Finished bids only: bid 401 and its three copies make 4 rows.
        host.until("the finished bids", () -> rows(list) == 4);
        assertEquals("已完成", text(main, R.id.textview_titlebar));
        list.scrollToPosition(0);
        host.run(300);
        // Only the first two rows are checked, since only rows that are laid out can be read.
        for (int i = 0; i < 2; i++) {
            assertEquals("已完成", text(row(list, i), R.id.tv_biditem_status));
        }

        String name = text(row(list, 0), R.id.tv_bid_project_name);
        row(list, 0).performClick();
        SubscriptionActivity bid = host.until(SubscriptionActivity.class);
        int id = bid.getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", -1);
        // The id passed to the bid screen must name the same bid as the tapped row, and that bid
        // must have status 8.
        assertEquals(name, StubServer.state().bid(id).name);
        assertEquals(8, StubServer.state().bid(id).status);
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, which is why callers scroll to the top
        // and wait first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static long amount(View row) {
        // "100,000" becomes 100000.
        return Long.parseLong(text(row, R.id.tv_start_money).replace(",", ""));
    }

    @Test
    public void findPageShowsTheUsersReferralSummary() {
        Host host = openAppAs("13800000001");
        MainActivity main = host.front(MainActivity.class);
        State state = StubServer.state();
        State.User user = state.userByPhone("13800000001");
        double wait = 0, had = 0, due = 0;
        // wait sums the bonuses not yet received and had sums those received; due then adds the
        // first holdings figure of each invitee.
        for (State.Commission c : state.commissions(user)) {
            wait += c.received ? 0 : c.bonus;
            had += c.received ? c.bonus : 0;
        }
        for (State.User invitee : state.invitees(user)) {
            due += state.holdings(invitee)[0];
        }
        main.findViewById(R.id.rbMessage).performClick();
        String waiting = "￥" + MONEY.format(wait);
        host.until("the commissions", () -> waiting.equals(text(main, R.id.tv_personal_bereceived)));
        assertEquals("￥" + MONEY.format(had), text(main, R.id.tv_personal_received_commission));
        assertEquals(state.invitees(user).size() + "人", text(main, R.id.tv_personal_invited_persons));
        // This figure is shown without the currency sign.
        assertEquals(MONEY.format(due), text(main, R.id.tv_financial_planner_money));
        assertEquals(View.GONE, main.findViewById(R.id.linearlayout_findpage_login).getVisibility());
    }

    @Test
    public void findPageOffersLoginWhenLoggedOut() {
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbMessage).performClick();
        host.run(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_findpage_login).getVisibility());
        // A visitor sees a zero commission figure.
        assertEquals("￥0.00", text(main, R.id.tv_personal_bereceived));
        main.findViewById(R.id.linearlayout_findpage_login).performClick();
        host.until(LoginActivity.class);
    }

    @Test
    public void personalCentreShowsTheUsersFigures() {
        Host host = openAppAs("13800000001");
        MainActivity main = host.front(MainActivity.class);
        State.User user = StubServer.state().userByPhone("13800000001");
        // Holdings index 0 and 1 are added to the balance to give total assets, and index 2 is the
        // total earnings.
        double[] h = StubServer.state().holdings(user);
        String balance = MONEY.format(user.balance);
        host.until("the balance", () -> balance.equals(text(main, R.id.tv_remain)));
        assertEquals(MONEY.format(user.balance + h[0] + h[1]), text(main, R.id.tv_total_assets));
        assertEquals(MONEY.format(h[2]), text(main, R.id.tv_total_earning));
        host.until("the name", () -> user.realName.equals(text(main, R.id.tv_user_name)));
        // the user has unread messages on the server
        host.until("the unread mark", () -> main.findViewById(R.id.imageview_circle_red).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pushClicksOpenTheBidOrTheCoupons() {
        Host host = openApp();
        Intent bid = new Intent(MainActivity.MAIN_INFO_UMMESSAGE);
        bid.putExtra("value", "newUnderlying");
        bid.putExtra("bid", "101");
        // A broadcast whose value is newUnderlying carries the bid id as a string, and the bid
        // screen receives it as an int extra.
        RuntimeEnvironment.getApplication().sendBroadcast(bid);
        SubscriptionActivity screen = host.until(SubscriptionActivity.class);
        assertEquals(101, screen.getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", -1));
        host.back();

        Intent red = new Intent(MainActivity.MAIN_INFO_UMMESSAGE);
        red.putExtra("value", "hongbao");
        RuntimeEnvironment.getApplication().sendBroadcast(red);
        MyCouponsActivity coupons = host.until(MyCouponsActivity.class);
        // A broadcast whose value is hongbao opens the coupon list with fragment_id "A".
        assertEquals("A", coupons.getIntent().getSerializableExtra("fragment_id"));
    }

    @Test
    public void loggedOutUserTappingThePersonalTabGetsLogin() {
        Host host = openApp();
        MainActivity main = host.front(MainActivity.class);
        // A visitor tapping the personal tab is sent to the login screen.
        main.findViewById(R.id.rbMine).performClick();
        host.until(LoginActivity.class);
        host.back();
        host.until(MainActivity.class);
        // the personal centre is not shown to a visitor: the find tab is
        host.until("the find tab", () -> ((RadioButton) main.findViewById(R.id.rbMessage)).isChecked());
        // After back, the find page with its login prompt is showing.
        assertTrue(main.findViewById(R.id.linearlayout_findpage_login).isShown());
    }
}
