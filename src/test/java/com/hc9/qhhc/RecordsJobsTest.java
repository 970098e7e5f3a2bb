/*
 * Checks the list screens of the seeded investor: fund records over three paged tabs, the finance
 * holdings with one holding's detail, tranche and repayment schedule, and the two tabs of the
 * payment inquiry. Tab lists live in pager fragments, so tab finds the fragment on show through
 * the tag FragmentPagerAdapter gives it and searches only that fragment's view. tab then waits
 * until the adapter holds the expected number of rows and at least one row is laid out. rows
 * leaves out header and footer views, so the counts match the server's records.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.MyBidsActivity;
import com.hc9.qhhc.activities.MyMoneyActivity;
import com.hc9.qhhc.activities.MyMoney_Investment_Activity;
import com.hc9.qhhc.activities.MyMoney_Repayment_Activity;
import com.hc9.qhhc.activities.MyMoneydetailedActivity;
import com.hc9.qhhc.activities.Payment_inquiryActivity;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;

import org.junit.Test;

/** Fund records, my finance and the payment inquiry of the seeded investor 13800000001. */
public class RecordsJobsTest extends AppTest {

    private static MainActivity personalCentre(Host host) {
        MainActivity main = logIn(host, "13800000001", PASSWORD);
        main.findViewById(R.id.rbMine).performClick();
        // Ready once the name label exists and shows the seeded user's name, which means the
        // personal-centre data has arrived.
        host.until("the personal centre", () -> main.findViewById(R.id.tv_user_name) != null
                && "张三".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
        return main;
    }

    /** Rows of the list's own adapter (without its header and footer). */
    private static int rows(ListView list) {
        // A list with headers or footers wraps its adapter, and the wrapper's count includes them.
        // For example, 10 records with one header and one footer give 12 - 1 - 1 = 10. With no
        // adapter yet the result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list of the pager's tab, once that tab is selected and its first page has loaded. */
    private static ListView tab(Host host, FragmentActivity a, int index, int listId, int count) {
        ViewPager pager = (ViewPager) a.findViewById(pagerId(a));
        pager.setCurrentItem(index);
        // Selecting a tab does not create its fragment at once, so this waits until both the
        // fragment and its view exist.
        host.until("tab " + index, () -> current(a, pager) != null);
        // The lookup is confined to the fragment's view because every tab of a screen uses the
        // same list id, and a search of the activity could return another tab's list.
        ListView list = (ListView) current(a, pager).getView().findViewById(listId);
        // Both conditions are needed, because the adapter may hold the rows before any child view
        // has been laid out for row to read.
        host.until(count + " rows on tab " + index, () -> rows(list) == count && list.getChildCount() > 0);
        return list;
    }

    private static int pagerId(Activity a) {
        // Only the two paged screens used here are told apart; any other activity gets the payment
        // inquiry's pager id.
        return a instanceof MyBidsActivity ? R.id.vp_my_bids : R.id.vp_payment_inquiry;
    }

    /** The fragment the pager shows (FragmentPagerAdapter names it by the pager's id and the position). */
    private static Fragment current(FragmentActivity a, ViewPager pager) {
        // For example, a pager with id 7 on position 1 keeps its fragment under
        // "android:switcher:7:1". The fragment is reported only once its view exists.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return f == null || f.getView() == null ? null : f;
    }

    @Test
    public void fundRecordsByTabPaged() {
        Host host = openApp();
        MainActivity main = personalCentre(host);
        main.findViewById(R.id.linearLayout_balance).performClick();
        MyBidsActivity records = host.until(MyBidsActivity.class);

        // The first page holds 10 records, newest first.
        ListView all = tab(host, records, 0, R.id.ptr_my_bids, 10);
        View newest = row(all, 0);
        assertEquals("投资(优选理财A101)", text(newest, R.id.tv_transaction_name));
        assertEquals("-5000.00", text(newest, R.id.tv_transaction_money));
        assertEquals("50000.00", text(newest, R.id.tv_transaction_balance));
        // Pulling up loads the next page, which appends 4 more records for 14 in all. The oldest
        // is reached by scrolling to index 13.
        pullUp(host, all);
        host.until("the second page", () -> rows(all) == 14);
        View oldest = scrollTo(host, all, 13);
        assertEquals("充值", text(oldest, R.id.tv_transaction_name));
        assertEquals("+30000.00", text(oldest, R.id.tv_transaction_money));

        // The income and spending tabs show 8 and 6 rows.
        ListView income = tab(host, records, 1, R.id.ptr_my_bids, 8);
        assertEquals("回款(优选理财A301)", text(row(income, 0), R.id.tv_transaction_name));
        ListView spent = tab(host, records, 2, R.id.ptr_my_bids, 6);
        assertEquals("提现", text(row(spent, 2), R.id.tv_transaction_name));
        assertEquals("-600.00", text(row(spent, 2), R.id.tv_transaction_money));
    }

    @Test
    public void myFinanceHoldingTrancheAndSchedule() {
        Host host = openApp();
        MainActivity main = personalCentre(host);
        main.findViewById(R.id.linearlayout_personal_my_money).performClick();
        MyMoneyActivity finance = host.until(MyMoneyActivity.class);
        ListView list = (ListView) finance.findViewById(R.id.listview_mymoney);
        host.until("four holdings", () -> rows(list) == 4 && list.getChildCount() > 0);
        View repaying = row(list, 2);
        assertEquals("优选理财A301", text(repaying, R.id.tv_mymoney_name));
        assertEquals("20,000.00", text(repaying, R.id.tv_mymoney_money));
        assertEquals("还款中", text(repaying, R.id.tv_mymoney_status));
        assertEquals("已完成", text(row(list, 3), R.id.tv_mymoney_status));

        // ListView positions count headers, so the third holding's position is the header count
        // plus 2.
        list.performItemClick(repaying, list.getHeaderViewsCount() + 2, 0);
        MyMoneydetailedActivity detail = host.until(MyMoneydetailedActivity.class);
        host.until("the holding's detail", () -> "优选理财A301".equals(text(detail, R.id.tv_investment_name)));
        assertEquals("3个月", text(detail, R.id.tv_investment_time));
        assertEquals("20,000.00", text(detail, R.id.tv_total_investment));
        // The holding sits wholly in the mezzanine tranche: nothing in the priority tranche and
        // one tender of 20,000.00.
        assertEquals("￥0.00(0笔)", text(detail, R.id.tv_investment_priority));
        assertEquals("￥20,000.00(1笔)", text(detail, R.id.tv_investment_mezzanine));
        String schedule = text(detail, R.id.tv_repayment_schedule);
        // Only the number of periods, 3, is checked. The count before the slash is left open.
        assertTrue(schedule, schedule.endsWith("/3"));

        detail.findViewById(R.id.linearLayout_investment_mezzanine).performClick();
        MyMoney_Investment_Activity tranche = host.until(MyMoney_Investment_Activity.class);
        ListView tenders = (ListView) tranche.findViewById(R.id.listview_mymoney_investment);
        host.until("the mezzanine tender", () -> rows(tenders) == 1 && tenders.getChildCount() > 0);
        assertEquals("20,000.00", text(row(tenders, 0), R.id.tv_mymoney_investment_money));
        host.back();

        host.until(MyMoneydetailedActivity.class).findViewById(R.id.linearLayout_repayment_schedule).performClick();
        MyMoney_Repayment_Activity repayments = host.until(MyMoney_Repayment_Activity.class);
        ListView periods = (ListView) repayments.findViewById(R.id.listview_mymoney_repayment);
        host.until("three periods", () -> rows(periods) == 3 && periods.getChildCount() > 0);
        // Periods are named by tranche and index, and the last of the three is still awaiting
        // repayment.
        assertEquals("夹层(1/3)", text(row(periods, 0), R.id.tv_mymoney_repayment_name));
        assertEquals("夹层(3/3)", text(row(periods, 2), R.id.tv_mymoney_repayment_name));
        assertEquals("待还款", text(row(periods, 2), R.id.tv_mymoney_repayment_status));
    }

    @Test
    public void paymentInquiryReceivedAndClosed() {
        Host host = openApp();
        MainActivity main = personalCentre(host);
        main.findViewById(R.id.linearlayout_personal_payment_inquiry).performClick();
        Payment_inquiryActivity inquiry = host.until(Payment_inquiryActivity.class);
        // Received and closed payments are on tabs 0 and 1, with 3 rows and 1 row.
        ListView received = tab(host, inquiry, 0, R.id.listview_payment_inquiry, 3);
        assertEquals("优选理财A101", text(row(received, 0), R.id.tv_payment_inquiry_name));
        assertEquals("5,000.00", text(row(received, 0), R.id.tv_payment_inquiry_money));
        ListView closed = tab(host, inquiry, 1, R.id.listview_payment_inquiry, 1);
        assertEquals("优选理财A401", text(row(closed, 0), R.id.tv_payment_inquiry_name));
        assertEquals("10,000.00", text(row(closed, 0), R.id.tv_payment_inquiry_money));
    }
}
