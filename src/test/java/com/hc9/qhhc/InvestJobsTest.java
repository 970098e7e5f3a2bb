package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hc9.qhhc.activities.BaofooWebViewActicity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class InvestJobsTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Scrolls the bid list to the named bid and taps its row. */
    private static SubscriptionActivity openFromList(Host host, String name) {
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbShop).performClick();
        host.until("bids listed", () -> main.findViewById(R.id.recycleView_investment_all) != null
                && ((RecyclerView) main.findViewById(R.id.recycleView_investment_all)).getChildCount() > 1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleView_investment_all);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            host.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i).findViewById(R.id.tv_bid_project_name);
                if (row != null && name.contentEquals(row.getText())) {
                    list.getChildAt(i).performClick();
                    SubscriptionActivity bid = host.until(SubscriptionActivity.class);
                    host.until("the bid loaded", () -> text(bid, R.id.tv_bid_size).length() > 0 && text(bid, R.id.tv_current_balance).startsWith("￥"));
                    return bid;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Follows the custody page as a browser would: fetches it, and hands the return URL it sends to the web view's client. */
    private static String followCustodyPage(Host host) throws Exception {
        BaofooWebViewActicity page = host.front(BaofooWebViewActicity.class);
        WebView web = (WebView) page.findViewById(R.id.baofoo_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String back = c.getHeaderField("Location");
        c.disconnect();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        host.settle();
        return url + " -> " + back;
    }

    @Test
    public void explore() throws Exception {
        Host host = openAppAs("13800000001");
        SubscriptionActivity bid = openFromList(host, "优选理财A101");
        System.out.println("balance " + text(bid, R.id.tv_current_balance) + " rest " + text(bid, R.id.tv_sub_amountcanbecast)
                + " pm " + text(bid, R.id.tv_first_mezzanine_money) + " after " + text(bid, R.id.tv_after_rt_money));
        ((EditText) bid.findViewById(R.id.et_first_money_input)).setText("1000");
        ((CheckBox) bid.findViewById(R.id.cb_license_judge)).setChecked(true);
        host.run(1000);
        bid.findViewById(R.id.btn_confirm_subscribe).performClick();
        host.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        host.until(BaofooWebViewActicity.class);
        System.out.println(followCustodyPage(host));
        host.until(SubscriptionActivity.class);
        host.run(1000);
        System.out.println("balance " + text(bid, R.id.tv_current_balance) + " rest " + text(bid, R.id.tv_sub_amountcanbecast) + " first '" + text(bid, R.id.et_first_money_input) + "'");
    }
}
