/*
 * Checks a bid's detail screen, opened by name from the bid list while logged out, against the
 * server's seeded State: figures per tranche, the four tabs, and how closed and open bids treat
 * the buy button. The tab helper pages the screen's ViewPager, then picks the first fragment of
 * the wanted type from the support fragment manager and returns its content view. The private
 * pullUp sends a synthetic drag straight to the records list, unlike AppTest's version, which
 * looks for the SwipeRefreshBothPull parent. AppTest's After hook reseeds the server, so the sums
 * taken from State here match what the app shows.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.InvestmentRecord_Two;
import com.hc9.qhhc.activities.fragments.PictruePhotoShow;
import com.hc9.qhhc.activities.subscription.ProductFragment;
import com.hc9.qhhc.activities.subscription.TabFragment;
import com.hc9.qhhc.photoview.ImagePreviewActivity;
import com.hc9.qhhc.view.URLDrawable;

import org.junit.Test;

import java.text.DecimalFormat;

import stubserver.State;
import stubserver.StubServer;

/** A bid's details: its figures per tranche and its four tabs, reached from the bid list. */
public class BidJobsTest extends AppTest {

    /** The view of the bid screen's tab of that type, after selecting the tab. */
    private static View tab(Host host, SubscriptionActivity bid, int index, Class<? extends BaseFragment> type) {
        ((ViewPager) bid.findViewById(R.id.viewpager_sub)).setCurrentItem(index);
        // The 100 ms lets the pager create and attach the page's fragment; a tab not yet visited
        // would otherwise be missing from the fragment manager.
        host.run(100);
        // isInstance also matches subclasses, and the first match in the manager's order is
        // returned.
        for (Fragment f : bid.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((BaseFragment) f).getContentView();
            }
        }
        // Reached only when no attached fragment is of that type.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** A finger pulling the list up from its lower part. */
    private static void pullUp(View list) {
        long t = SystemClock.uptimeMillis();
        // The drag runs from 90% to 10% of the list's height: for a 1000 px list it goes down at
        // 900, moves to 100 and lifts at 100, an 800 px upward swipe.
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.9f, to = list.getHeight() * 0.1f;
        // All three events share the down time t and step 50 ms apart, so the list reads them as
        // one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void bidDetailsWithProductBorrowerPicturesAndRecords() {
        Host host = openApp();
        SubscriptionActivity bid = openFromList(host, "新手专享B102");
        View screen = bid.getWindow().getDecorView();
        State.Bid b = StubServer.state().bid(102);
        // The expected figures come from the seeded tenders on bid 102, not from fixed numbers:
        // invested is their sum and records is their count, used later as the record list's full
        // length.
        double invested = 0;
        int records = 0;
        for (State.Tender t : StubServer.state().tenders) {
            if (t.bidId == 102) {
                invested += t.money;
                records++;
            }
        }
        // This pattern groups thousands and drops the decimals, so 1234567.0 becomes "1,234,567".
        DecimalFormat grouped = new DecimalFormat("###,###");
        assertEquals("10.0", text(screen, R.id.tv_earn_number));
        assertEquals("+2.0", text(screen, R.id.tv_bid_two));
        assertEquals("30", text(screen, R.id.tv_receipt_time));
        assertEquals("天", text(screen, R.id.tv_Time_Type));
        assertEquals(grouped.format(b.prio.total), text(screen, R.id.tv_bid_size));
        // The amount still open is the priority tranche total less what has been invested; a total
        // of 500000 with 120000 invested shows "￥380,000".
        assertEquals("￥" + grouped.format(b.prio.total - invested), text(screen, R.id.tv_sub_amountcanbecast));
        // priority + middle rest, and the after tranche, which this bid does not offer
        assertEquals("￥" + grouped.format(b.prio.total - invested), text(screen, R.id.tv_first_mezzanine_money));
        assertEquals("￥0", text(screen, R.id.tv_after_rt_money));
        assertEquals("立即认购", text(screen, R.id.btn_confirm_subscribe));

        // product: the page first loads before the bid has; its retry shows the text of loan type 7
        View product = tab(host, bid, 0, ProductFragment.class);
        // Pressing the progress layout's OK button asks for the product page again, now that the
        // bid is loaded.
        product.findViewById(R.id.btn_progress_layout_ok).performClick();
        host.run(100);
        assertEquals(bid.getString(R.string.floor_one), text(product, R.id.tv_product_one));
        assertEquals(View.VISIBLE, product.findViewById(R.id.scrollview).getVisibility());

        // borrower: a company
        View borrower = tab(host, bid, 1, TabFragment.class);
        // The borrower arrives by HTTP after the tab is shown, so the test waits for the company
        // name before reading any field.
        host.until("the borrower", () -> text(borrower, R.id.tv_qiyeName).length() > 0);
        assertEquals("深圳某科技有限公司", text(borrower, R.id.tv_qiyeName));
        assertEquals("陈**", text(borrower, R.id.tv_fanren));
        assertEquals(View.GONE, borrower.findViewById(R.id.linearlayout_personal).getVisibility());
        assertEquals("1,000,000.00元", text(borrower, R.id.tv_loanMoney));
        assertEquals("采购原材料。", text(borrower, R.id.tv_behoof));
        // pictures, and the preview of one
        View pictures = tab(host, bid, 2, PictruePhotoShow.class);
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.pic_show_recycler_view);
        // Waiting for three children means all three pictures are bound; index 0 is the first and
        // index 2 the last.
        host.until("the pictures", () -> grid.getChildCount() == 3);
        assertEquals("营业执照", text(grid.getChildAt(0), R.id.item_photo_textview));
        assertEquals("购销合同", text(grid.getChildAt(2), R.id.item_photo_textview));
        // Tapping the second picture opens the preview on it, which is why the counter reads
        // "2/3".
        grid.getChildAt(1).findViewById(R.id.item_photo_imageview).performClick();
        ImagePreviewActivity preview = host.until(ImagePreviewActivity.class);
        assertEquals("2/3", text(preview.getWindow().getDecorView(), R.id.tv_image_preview_pager));
        ((ViewPager) preview.findViewById(R.id.vp_image_preview)).setCurrentItem(2);
        assertEquals("3/3", text(preview.getWindow().getDecorView(), R.id.tv_image_preview_pager));
        // Back closes the preview, and until waits for the bid screen to be in front again.
        host.back();
        host.until(SubscriptionActivity.class);
        // investment records: ten a page, newest first; pulling up at the end brings the next page
        View recordTab = tab(host, bid, 3, InvestmentRecord_Two.class);
        ListView list = (ListView) recordTab.findViewById(R.id.listview_investment_record);
        host.until("the first page of records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("177****1011", text(list.getChildAt(0), R.id.tv_investmenter));
        assertEquals("￥2,000.00", text(list.getChildAt(0), R.id.tv_investment_money));
        // Selecting row 9 brings the page's last row into view, so the drag starts at the list's
        // end.
        list.setSelection(9);
        host.run(100);
        pullUp(list);
        // records changes inside the loop and so cannot be used in the lambda; this copy can.
        int all = records;
        assertTrue(all > 10);
        // The second page is in when the rows, not counting the footer, equal every seeded tender
        // on bid 102.
        host.until("the second page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == all);
        assertFalse(list.getFooterViewsCount() > 0);
        // Leaving the bid screen puts the main screen in front again, which openFromList needs.
        host.back();

        // a person's borrower tab, whose description holds a picture that arrives in the text
        SubscriptionActivity personal = openFromList(host, "优选理财A101");
        View person = tab(host, personal, 1, TabFragment.class);
        host.until("the borrower", () -> text(person, R.id.tv_account).length() > 0);
        assertEquals("李**", text(person, R.id.tv_account));
        assertEquals(View.VISIBLE, person.findViewById(R.id.linearlayout_personal).getVisibility());
        TextView remark = (TextView) person.findViewById(R.id.tv_remark);
        // The description's picture is an ImageSpan whose URLDrawable has no bitmap until the
        // download ends, so the wait ends only once that bitmap is set.
        host.until("the picture", () -> {
            ImageSpan[] spans = ((Spanned) remark.getText()).getSpans(0, remark.length(), ImageSpan.class);
            return spans.length == 1 && ((URLDrawable) spans[0].getDrawable()).bitmap != null;
        });
    }

    @Test
    public void closedBidsCannotBeBoughtAndAnOpenOneLeadsToTheLogin() {
        Host host = openApp();
        SubscriptionActivity full = openFromList(host, "优选理财A201");
        View screen = full.getWindow().getDecorView();
        assertEquals("已满标", text(screen, R.id.btn_confirm_subscribe));
        assertFalse(full.findViewById(R.id.btn_confirm_subscribe).isEnabled());
        assertEquals("满标用时：", text(screen, R.id.tv_bid_one_title));
        assertEquals("1天21小时0分", text(screen, R.id.tv_bid_one_message));
        assertEquals("5人次", text(screen, R.id.tv_bid_two_message));
        assertEquals("100%", text(screen, R.id.textview_seekbar_number));
        // Back returns to the main screen so that the next openFromList can find it.
        host.back();

        SubscriptionActivity repaying = openFromList(host, "优选理财A301");
        screen = repaying.getWindow().getDecorView();
        assertEquals("还款中", text(screen, R.id.btn_confirm_subscribe));
        assertFalse(repaying.findViewById(R.id.btn_confirm_subscribe).isEnabled());
        assertEquals("1期", text(screen, R.id.tv_bid_one_message));
        // For a repaying bid the second message is the third entry (index 2) of the bid's seeded
        // repayment days.
        assertEquals(StubServer.state().bid(301).repayDays.get(2), text(screen, R.id.tv_bid_two_message));
        assertEquals(View.GONE, repaying.findViewById(R.id.linarlayout_bid_balance).getVisibility());
        host.back();

        // an open bid can be bought while logged out too, which first leads to the login
        SubscriptionActivity open = openFromList(host, "优选理财A101");
        assertTrue(open.findViewById(R.id.btn_confirm_subscribe).isEnabled());
        // The app was opened without logging in, so the enabled button leads to the login screen
        // instead of a purchase.
        open.findViewById(R.id.btn_confirm_subscribe).performClick();
        host.until(LoginActivity.class);
    }
}
