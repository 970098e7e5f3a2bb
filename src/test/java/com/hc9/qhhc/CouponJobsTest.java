/*
 * Covers the coupon screen and the dialogs the personal centre shows when the stub server's flags
 * for a user ask for them: the invest gift, the auto-claim question, birthday welfare and the
 * newbie task. Dialogs are found among Robolectric's shown dialogs by class and by a view they
 * contain, since several may be open together. Tab lists are reached through the fragment tags the
 * pager gives its pages. Answers are checked both on screen and in the server's State.User fields.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.MyCouponsActivity;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.view.dialog.CustomizeDialog_AfterBad;
import com.hc9.qhhc.view.dialog.CustomizeDialog_NotTitle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** My coupons, and the personal centre's dialogs that the server's flags ask for. */
public class CouponJobsTest extends AppTest {

    /** A new process starts with the invest-gift dialog still to show once; earlier tests in this JVM used it up. */
    @Before
    public void freshProcess() {
        Configuration.activity_dialog_flag = true;
    }

    private static MainActivity personalCentre(Host host, String phone, String shownName) {
        // Waits until the header shows the display name. For a user without a name, that is the
        // phone number, as the newbie test shows.
        MainActivity main = logIn(host, phone, PASSWORD);
        main.findViewById(R.id.rbMine).performClick();
        host.until("the personal centre", () -> main.findViewById(R.id.tv_user_name) != null
                && shownName.equals(text(main, R.id.tv_user_name)));
        return main;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The shown dialog of that kind, or (kind Dialog) the one holding that view. */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> kind, int withView) {
        // Only dialogs still showing count. With kind Dialog, any dialog matches and the view id
        // alone decides. It returns null when nothing matches, which the until waits poll on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && kind.isInstance(d) && d.findViewById(withView) != null) {
                return (T) d;
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // Gives zero while no adapter is set, so waits can poll before the list is filled; header
        // and footer views are not counted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The coupon list of a tab, once that tab is selected and its first page has loaded. */
    private static ListView tab(Host host, MyCouponsActivity a, int index, int count) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_my_coupons);
        pager.setCurrentItem(index);
        // The tag has the form android:switcher:<pager id>:<position>, which finds the tab's
        // fragment without holding the adapter. The fragment and its view may only exist after
        // setCurrentItem, hence the wait.
        String tag = "android:switcher:" + pager.getId() + ":" + index;
        host.until("tab " + index, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.ptr_my_coupons_base);
        // Waits for the expected row count and for at least one laid-out row.
        host.until(count + " coupons on tab " + index, () -> rows(list) == count && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void myCouponsCountsKindsAndPaging() {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        State.User user = StubServer.state().userByPhone("13800000001");
        // The coupon count comes from the server, 5 for this user. The red dot beside it must go
        // as soon as the entry is clicked.
        host.until("the coupon count", () -> "5张".equals(text(main, R.id.tv_mycoups_count)));
        assertTrue(main.findViewById(R.id.iv_my_coupons_circle_red).isShown());
        main.findViewById(R.id.linearlayout_personal_my_coupons).performClick();
        assertFalse(main.findViewById(R.id.iv_my_coupons_circle_red).isShown());
        MyCouponsActivity coupons = host.until(MyCouponsActivity.class);
        assertEquals("红包(2)", text(coupons, R.id.textview_red));
        assertEquals("加息券(2)", text(coupons, R.id.textview_coupons));
        assertEquals("提现券(1)", text(coupons, R.id.textview_withdraw));

        // The red-packet tab's first page shows 10 rows. Pulling up loads the next page, for 12 in
        // all, the last one expired.
        ListView red = tab(host, coupons, 0, 10);
        assertEquals("100", text(row(red, 1), R.id.tv_coupons_threshold));
        assertEquals("活动红包", text(row(red, 1), R.id.tv_source));
        assertEquals("未使用", text(row(red, 1), R.id.tv_coupons_result));
        assertEquals("已使用", text(scrollTo(host, red, 2), R.id.tv_coupons_result));
        pullUp(host, red);
        host.until("the second page", () -> rows(red) == 12);
        assertEquals("已过期", text(scrollTo(host, red, 11), R.id.tv_coupons_result));

        ListView raise = tab(host, coupons, 1, 2);
        assertEquals("0.5", text(row(raise, 0), R.id.tv_coupons_threshold));
        ListView tickets = tab(host, coupons, 2, 1);
        assertEquals("2", text(row(tickets, 0), R.id.tv_coupons_threshold));
        // Opening My Coupons has cleared the server's new-coupon flag for the user to 0.
        assertEquals("0", user.newCouponTip);
    }

    @Test
    public void dialogsTheFlagsAskForAndTheirAnswers() {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        State.User user = StubServer.state().userByPhone("13800000001");
        // 投资有礼：登录时的活动数据
        host.until("the invest gift", () -> dialog(Dialog.class, R.id.tv_cashback) != null);
        // The gift dialog is known by its cashback view. Its OK button switches MainActivity to
        // the bid tab and closes it.
        Dialog gift = dialog(Dialog.class, R.id.tv_cashback);
        assertEquals("45,000.00", text(gift, R.id.tv_total_money));
        assertEquals("0.2%", text(gift, R.id.tv_interest_rate));
        gift.findViewById(R.id.btn_ok).performClick();
        host.until("the bid list", () -> ((RadioButton) main.findViewById(R.id.rbShop)).isChecked());
        assertFalse(gift.isShowing());

        // 劣后自动认购：先“再想想”，再确认放弃，服务器记下 0
        host.until("the auto-claim question", () -> dialog(CustomizeDialog_AfterBad.class, R.id.btn_ok) != null);
        CustomizeDialog_AfterBad afterBad = dialog(CustomizeDialog_AfterBad.class, R.id.btn_ok);
        // Cancelling the question opens a confirmation without a title. Its OK makes the server
        // record 0 as the user's flag and closes both dialogs.
        afterBad.findViewById(R.id.btn_cancle).performClick();
        CustomizeDialog_NotTitle sure = dialog(CustomizeDialog_NotTitle.class, R.id.btn_ok);
        assertNotNull(sure);
        sure.findViewById(R.id.btn_ok).performClick();
        host.until("the answer", () -> "0".equals(user.orgPersonTipFlag));
        host.until("both closed", () -> !afterBad.isShowing() && !sure.isShowing());

        // 生日福利：领取后打开我的优惠券，红包多一张
        main.findViewById(R.id.rbMine).performClick();
        // The short runs let the tab and then the birthday dialog appear before they are checked.
        host.run(300);
        assertTrue(main.findViewById(R.id.imagebutton_birthday_welfare).isShown());
        main.findViewById(R.id.imagebutton_birthday_welfare).performClick();
        host.run(100);
        Dialog birthday = dialog(Dialog.class, R.id.btn_birthday_ok);
        assertEquals("亲爱的张三,祝您生日快乐!", text(birthday, R.id.tv_birthday_title));
        // Claiming opens My Coupons, where the red-packet count has grown from 2 to 3 and the
        // server's birthday flag is 0. The new packet is listed first on the tab.
        birthday.findViewById(R.id.btn_birthday_ok).performClick();
        MyCouponsActivity coupons = host.until(MyCouponsActivity.class);
        assertEquals("红包(3)", text(coupons, R.id.textview_red));
        assertEquals("0", user.birthdayTip);
        tab(host, coupons, 0, 10);
        assertEquals("生日红包", text(row(tab(host, coupons, 0, 10), 0), R.id.tv_source));
    }

    @Test
    public void newbieTaskOnlyForANewcomer() {
        Host host = openApp();
        // This user has no display name, so the header shows the phone number.
        MainActivity main = personalCentre(host, "13800000002", "13800000002");
        host.until("the newbie task", () -> main.findViewById(R.id.imagebutton_novice_task).isShown());
        assertFalse(main.findViewById(R.id.imagebutton_birthday_welfare).isShown());
        main.findViewById(R.id.imagebutton_novice_task).performClick();
        host.run(100);
        Dialog task = dialog(Dialog.class, R.id.btn_dialog_ok);
        assertEquals("做任务，找钥匙开超级大宝箱", text(task, R.id.tv_dailog_title));
        task.findViewById(R.id.btn_dialog_ok).performClick();
        GeneralWebViewActicity page = host.until(GeneralWebViewActicity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.gw_webview)).getLastLoadedUrl();
        State.User user = StubServer.state().userByPhone("13800000002");
        // The task page's URL carries the user's id and token as query parameters.
        assertTrue(url, url.contains("page/newbie?from=app&userId=" + user.id + "&tokenId="));
        // 未开户、无劣后标记：不弹投资有礼和劣后认购
        host.run(500);
        // Every dialog ShadowDialog recorded as shown is checked, whether or not it is still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof CustomizeDialog_AfterBad || d.findViewById(R.id.tv_cashback) != null);
        }
    }
}
