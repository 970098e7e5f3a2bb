/*
 * Walks a logged-in user through each entry of the "more" screen and checks what each one starts.
 * Intents that leave the app are read from host.external, screens inside the app are awaited with
 * host.until, and server data comes from StubServer.state(). openMore reaches the screen from the
 * main activity's personal-centre tab. The remaining helpers take the last list element, build
 * repeated text and read a private field by reflection.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.activities.AboutUsActivity;
import com.hc9.qhhc.activities.FeedBackPersonalActivity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.HelpActivity;
import com.hc9.qhhc.activities.HelpWebViewActicity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.MoreActivity;
import com.hc9.qhhc.activities.ShareWebViewActicity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The "more" screen from the personal centre: calling, about us with its pages and rating, help centre, feedback. */
public class MoreJobsTest extends AppTest {

    @Test
    public void moreCallsAndAboutUsOpensItsPagesRatingAndUpdateCheck() {
        Host host = openAppAs("13800000001");
        MoreActivity more = openMore(host);
        assertEquals("红筹钱包 V1.0", text(more, R.id.textview_version));
        // Calling is handed to the dialer, so the test checks the last outgoing intent: a dial
        // action on the hotline number kept in the stub's state.
        click(host, more.findViewById(R.id.linarlayout_tel));
        Intent dial = last(host.external);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + StubServer.state().consumerHotline, dial.getDataString());

        click(host, more.findViewById(R.id.linarlayout_about));
        AboutUsActivity about = host.until(AboutUsActivity.class);
        assertEquals("V1.0", text(about, R.id.tv_version_number));
        // The about-us screen gives no visible sign that its answer has arrived, so the wait reads
        // its private mData field until it is set.
        host.until("the about-us answer", () -> field(about, "mData") != null);
        click(host, about.findViewById(R.id.Linearlayout_about_company));
        GeneralWebViewActicity company = host.until(GeneralWebViewActicity.class);
        assertEquals("https://mobile.lender.example/page/about?from=app", company.getIntent().getStringExtra("com.hc9.qhhc.WEB_URL"));
        host.back();
        click(host, host.until(AboutUsActivity.class).findViewById(R.id.Linearlayout_safe));
        String safe = host.until(GeneralWebViewActicity.class).getIntent().getStringExtra("com.hc9.qhhc.WEB_URL");
        // Only the start of the security page's address is compared, so the token's value is left
        // open. userId and tokenId must both be present.
        assertTrue(safe, safe.startsWith("https://mobile.lender.example/page/security?from=app&userId=10001&tokenId="));
        host.back();

        click(host, host.until(AboutUsActivity.class).findViewById(R.id.Linearlayout_to_comment));
        Intent rate = last(host.external);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.hc9.qhhc", rate.getDataString());
        // The update check answers later, so the wait polls for its toast.
        click(host, about.findViewById(R.id.Linearlayout_to_update));
        host.until("the update answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        host.back();
        click(host, host.until(MoreActivity.class).findViewById(R.id.linarlayout_invite_friends));
        host.until(ShareWebViewActicity.class);
    }

    @Test
    public void helpCentreListsTheAnswersOfACategory() {
        Host host = openAppAs("13800000001");
        click(host, openMore(host).findViewById(R.id.linarlayout_help));
        click(host, host.until(HelpActivity.class).findViewById(R.id.linarlayout_register));
        HelpWebViewActicity help = host.until(HelpWebViewActicity.class);
        ListView list = (ListView) help.findViewById(R.id.listview_helpweb);
        // The register category holds one answer. getChildCount waits until that answer is laid
        // out as a row, not merely held in the adapter.
        host.until("the answers", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("如何注册？", text(row, R.id.tv_helpwebview_title));
        TextView answer = (TextView) row.findViewById(R.id.tv_helpwebview_message);
        // Answers start collapsed. A click on the row expands it and a second click collapses it
        // again, and the row is looked up afresh from the list after each click.
        assertEquals(View.GONE, answer.getVisibility());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        host.run(100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_helpwebview_message).getVisibility());
        assertEquals("在注册页输入手机号，获取短信验证码并设置登录密码即可完成注册。",
                text(list.getChildAt(0), R.id.tv_helpwebview_message));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.run(100);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_helpwebview_message).getVisibility());
    }

    @Test
    public void feedbackOfSevenToTwoHundredCharactersReachesTheServer() {
        Host host = openAppAs("13800000001");
        List<String> received = StubServer.state().feedback;
        int before = received.size();
        MoreActivity more = openMore(host);
        click(host, more.findViewById(R.id.linarlayout_Feedback));
        FeedBackPersonalActivity feedback = host.until(FeedBackPersonalActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
        View send = feedback.findViewById(R.id.btn_feedback);
        // Surrounding spaces don't count, so this text keeps send disabled. 201 characters do
        // enable send, which means the upper limit is enforced only on click, by a toast, with
        // nothing reaching the server.
        text.setText("  太短了  ");
        assertFalse(send.isEnabled());
        text.setText(repeat("长", 201));
        assertTrue(send.isEnabled());
        click(host, send);
        assertEquals("亲，要求200字以内哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, received.size());

        text.setText("希望增加更多稳健理财产品");
        // The counter shows the typed length against the limit of 200; this message has 12
        // characters.
        assertEquals("12/200", text(feedback, R.id.tv_name));
        click(host, send);
        host.until(MoreActivity.class);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The stub stores each piece of feedback as the sender's phone, a colon and the text.
        assertEquals("13800000001: 希望增加更多稳健理财产品", last(received));
    }

    private static MoreActivity openMore(Host host) {
        // Requires MainActivity in front. The wait covers the personal-centre layout being
        // inflated after the tab click.
        MainActivity main = host.front(MainActivity.class);
        main.findViewById(R.id.rbMine).performClick();
        host.until("the personal centre", () -> main.findViewById(R.id.linearlayout_personal_more) != null);
        click(host, main.findViewById(R.id.linearlayout_personal_more));
        return host.until(MoreActivity.class);
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the calling test.
        return list.get(list.size() - 1);
    }

    /**
     * For example, repeat("长", 201) gives 201 characters, one over the feedback limit.
     */
    private static String repeat(String s, int times) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < times; i++) {
            all.append(s);
        }
        return all.toString();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            // setAccessible allows a private field to be read.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // The checked reflection exception becomes an AssertionError. This lets the helper be
            // used inside a wait lambda, and it fails the test when the field can't be read.
            throw new AssertionError(e);
        }
    }

}
