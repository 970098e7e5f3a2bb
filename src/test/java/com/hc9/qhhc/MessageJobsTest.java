/*
 * Checks the message centre against the user's messages on StubServer. Opening a row marks that
 * message read on the server, the bar's extra action marks every message read, and the personal
 * centre's red dot follows. It also checks that push broadcasts open a coupon tab or a bid, and it
 * calls Sqlite_Biz directly to store messages and announcements and change their read flags. The
 * read test records each message's isread flag first and restores it in finally, because it
 * changes the shared server state.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.MessageCenter_Activity;
import com.hc9.qhhc.activities.MyCouponsActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.sqlite.Announcement;
import com.hc9.qhhc.sqlite.Sqlite_Biz;
import com.hc9.qhhc.sqlite.UmMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Message centre, its unread count in the personal centre, push-message clicks and the local message store. */
public class MessageJobsTest extends AppTest {

    @Test
    public void readOneThenAllAndTheUnreadDotFollows() {
        State.User me = StubServer.state().userByPhone("13800000001");
        Map<Integer, Integer> seeded = new HashMap<>();
        for (State.Message m : me.messages) {
            seeded.put(m.id, m.isread);
        }
        try {
            Host host = openAppAs("13800000001");
            MainActivity main = host.front(MainActivity.class);
            main.findViewById(R.id.rbMine).performClick();
            host.until("the unread dot", () -> main.findViewById(R.id.imageview_circle_red) != null
                    && main.findViewById(R.id.imageview_circle_red).isShown());

            // Waits until one row per server message is laid out, so rows can be read by index.
            MessageCenter_Activity centre = openCentre(host, main, me.messages.size());
            ListView list = (ListView) centre.findViewById(R.id.listview_activity_ummessage);
            assertTrue(shows(centre, "系统升级公告 | "));
            assertTrue(unreadDot(list, 0));
            // a message's text shows only while its row is opened
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_ummessage_text).getVisibility());
            // Opening row 0, message 7003, sends its read mark to the server.
            list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
            host.until("message 7003 read on the server", () -> message(me, 7003).isread == 1);
            host.until("its dot gone", () -> !unreadDot(list, 0));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_ummessage_text).getVisibility());
            // Only the opened message changes; 7002 stays unread.
            assertEquals(0, message(me, 7002).isread);
            centre.findViewById(R.id.fl_action_bar_logo).performClick();
            host.until(MainActivity.class);
            host.run(500);
            // With one message still unread, the personal centre keeps its dot.
            assertTrue("one message is still unread", main.findViewById(R.id.imageview_circle_red).isShown());

            MessageCenter_Activity again = openCentre(host, main, me.messages.size());
            ListView rows = (ListView) again.findViewById(R.id.listview_activity_ummessage);
            assertTrue(unreadDot(rows, 1));
            // The bar's extra-info action marks every message read on the server.
            again.findViewById(R.id.fl_action_bar_extra_info).performClick();
            host.until("all read on the server", () -> message(me, 7002).isread == 1);
            host.until("every dot gone", () -> !unreadDot(rows, 0) && !unreadDot(rows, 1) && !unreadDot(rows, 2));
            again.findViewById(R.id.fl_action_bar_logo).performClick();
            host.until(MainActivity.class);
            host.until("the personal centre's dot gone", () -> !main.findViewById(R.id.imageview_circle_red).isShown());
        } finally {
            // Puts back each message's recorded read flag, whether the test passed or failed.
            for (State.Message m : me.messages) {
                m.isread = seeded.get(m.id);
            }
        }
    }

    @Test
    public void pushClicksOpenCouponsTabsOrTheBid() {
        Host host = openAppAs("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(MainActivity.MAIN_INFO_UMMESSAGE).putExtra("value", "hongbao"));
        MyCouponsActivity red = host.until(MyCouponsActivity.class);
        host.run(300);
        // hongbao opens the coupon pager on tab 0, and interest opens it on tab 1.
        assertEquals(0, ((ViewPager) red.findViewById(R.id.vp_my_coupons)).getCurrentItem());
        host.back();
        host.until(MainActivity.class);

        app.sendBroadcast(new Intent(MainActivity.MAIN_INFO_UMMESSAGE).putExtra("value", "interest"));
        MyCouponsActivity interest = host.until(MyCouponsActivity.class);
        host.run(300);
        assertEquals(1, ((ViewPager) interest.findViewById(R.id.vp_my_coupons)).getCurrentItem());
        host.back();
        host.until(MainActivity.class);

        app.sendBroadcast(new Intent(MainActivity.MAIN_INFO_UMMESSAGE).putExtra("value", "newUnderlying")
                .putExtra("bid", "101").putExtra("bidName", "优选理财A101"));
        SubscriptionActivity bid = host.until(SubscriptionActivity.class);
        assertEquals(101, bid.getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", 0));
        host.until("bid 101's details", () -> shows(bid, "3 | 个月 | 借款期限 | 100,000 | 借款金额(元)"));
    }

    @Test
    public void localStoreKeepsMessagesAndAnnouncementsReadStates() {
        Host host = openApp();
        // The store is opened with the main activity as its context.
        Sqlite_Biz store = new Sqlite_Biz(host.front(MainActivity.class));
        for (String title : new String[]{"红包到账", "回款通知", "系统升级公告"}) {
            UmMessage m = new UmMessage();
            m.setTitle(title);
            m.setMessage(title + "的内容");
            m.setHaveread("no");
            m.setTime("2026-12-01 10:00:00");
            // A positive return means the row was inserted.
            assertTrue(store.addUmMessage(m) > 0);
        }
        List<UmMessage> all = store.get_dao_UmMessage_all();
        // All three messages share one time, and the last one added is listed first.
        assertEquals("系统升级公告", all.get(0).getTitle());
        // Exactly one row is updated.
        assertEquals(1, store.update_Ummessage_read(all.get(0).getId(), "yes"));
        // Two rows are returned after one of the three is marked yes, so the count method lists
        // the unread messages.
        assertEquals(2, store.get_UmMessage_haveread_count().size());
        List<UmMessage> after = store.get_dao_UmMessage_id_data(all.get(1).getId());
        assertEquals(1, after.size());
        assertEquals("yes", after.get(0).getHaveread());

        Announcement notice = new Announcement();
        notice.setAnnouncement_id(3001);
        notice.setAnnouncement_read("no");
        assertTrue(store.addAnnouncement(notice) > 0);
        // A second insert with the same announcement id is refused with -1.
        assertEquals(-1, store.addAnnouncement(notice));
        // The single unread announcement is counted, and none remain once it is marked yes.
        assertEquals(1, store.get_Announcement_haveread_count().size());
        store.update_announcement_read(3001, "yes");
        assertEquals("yes", store.checkannouncement_String(3001));
        assertEquals(0, store.get_Announcement_haveread_count().size());
    }

    private static MessageCenter_Activity openCentre(Host host, MainActivity main, int count) {
        main.findViewById(R.id.linearLayout_message_center).performClick();
        MessageCenter_Activity centre = host.until(MessageCenter_Activity.class);
        ListView list = (ListView) centre.findViewById(R.id.listview_activity_ummessage);
        // Done once one row per message is laid out.
        host.until("the messages", () -> list.getChildCount() == count);
        return centre;
    }

    private static boolean unreadDot(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imageview_circle_red).getVisibility() == View.VISIBLE;
    }

    private static State.Message message(State.User u, int id) {
        for (State.Message m : u.messages) {
            if (m.id == id) {
                return m;
            }
        }
        // A missing id fails the test instead of returning null.
        throw new AssertionError("no message " + id);
    }

}
