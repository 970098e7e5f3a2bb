/*
 * Drives the bank-card screens end to end against the stub server. Each test logs in, opens the
 * personal centre and works the card list or the add-card form through real clicks. The host's
 * until calls step the app until a condition holds. Assertions compare what the screens show with
 * the stub server's State, so a card removed or added in the UI is also checked in the user's card
 * list on the server side. The helpers must run in order: personalCentre first, because cardList
 * clicks an entry of the personal centre.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hc9.qhhc.activities.AddBankCardActivity;
import com.hc9.qhhc.activities.BankListActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Bank cards: the list, unbinding one with the SMS code, and adding one with the server's pickers. */
public class CardJobsTest extends AppTest {

    /**
     * Logs in, switches to the Mine tab and waits until the header shows the expected display
     * name. Waiting on the name rather than on the view alone ensures the user-info answer has
     * arrived, not just that the tab's layout exists.
     */
    private static MainActivity personalCentre(Host host, String phone, String shownName) {
        MainActivity main = logIn(host, phone, PASSWORD);
        main.findViewById(R.id.rbMine).performClick();
        host.until("the personal centre", () -> main.findViewById(R.id.tv_user_name) != null
                && shownName.equals(text(main, R.id.tv_user_name)));
        return main;
    }

    /** The bank-card list, opened from the personal centre, once it has loaded. */
    private static ListView cardList(Host host, MainActivity main, int cards) {
        // The click starts BankListActivity, which host.until(Class) waits for and returns.
        main.findViewById(R.id.linearlayout_personal_my_bankcard).performClick();
        BankListActivity list = host.until(BankListActivity.class);
        ListView view = (ListView) list.findViewById(R.id.bank_swipemenu_listView);
        // Both counts are checked. The adapter count says the server's list arrived; the child
        // count says the rows are laid out, so getChildAt can return them. For one card, both must
        // equal 1.
        host.until(cards + " cards listed", () -> view.getAdapter().getCount() == cards && view.getChildCount() == cards);
        return view;
    }

    /**
     * Sends a wrong code first and then the right one, so the test shows the server checks the
     * code: the wrong one leaves the card on the server and the dialog open.
     */
    @Test
    public void unbindACardWithTheSmsCode() {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000003", "王五");
        // The State.User object is read live, so its cards list reflects what the stub server does
        // later in the test; the closing assertions rely on that.
        State.User user = StubServer.state().userByPhone("13800000003");
        ListView list = cardList(host, main, 1);
        View row = list.getChildAt(0);
        assertEquals("招商银行", text(row, R.id.tv_bank_name));
        assertEquals("卡号：6225 **** **** 5678", text(row, R.id.tv_bank_number));
        assertEquals("户名：王五", text(row, R.id.tv_bank_username));

        // Tapping the row opens the unbind dialog, and run(100) lets it show before
        // getLatestDialog picks it up.
        list.performItemClick(row, 0, 0);
        host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800000003", ((TextView) dialog.findViewById(R.id.tv_user_phone)).getText().toString());
        dialog.findViewById(R.id.tv_delete_bank_card_get_cfm_code).performClick();
        // The stub server records the code it sends for the phone, so the test waits until one is
        // there.
        host.until("the SMS code", () -> StubServer.state().lastCode("13800000003") != null);
        String code = StubServer.state().lastCode("13800000003");
        EditText input = (EditText) dialog.findViewById(R.id.et_sms_code_receiver);

        // Builds a code of the same length that always differs from the real one: it drops the
        // first digit and appends that digit plus one, modulo 10. For example, 482913 becomes
        // 829135. It could only equal the original if every digit matched the first, and the last
        // digit never does.
        input.setText(code.substring(1) + (char) ('0' + (code.charAt(0) - '0' + 1) % 10));
        dialog.findViewById(R.id.btn_delete_bank_card_now).performClick();
        // After the refusal toast nothing may have changed: the server still holds one card and
        // the dialog stays open for another try.
        host.until("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.cards.size());
        assertTrue(dialog.isShowing());

        input.setText(code);
        dialog.findViewById(R.id.btn_delete_bank_card_now).performClick();
        // With the right code the card leaves both the adapter and the server's state, and the
        // dialog closes.
        host.until("the card removed", () -> list.getAdapter().getCount() == 0);
        assertEquals("银行卡删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(user.cards.isEmpty());
    }

    /**
     * Adds a card from the recharge screen's card pop-up, taking bank, province and city from
     * lists the server provides, then checks the stored card and the bank list.
     */
    @Test
    public void addACardWithTheServersPickers() throws Exception {
        Host host = openApp();
        MainActivity main = personalCentre(host, "13800000001", "张三");
        State.User user = StubServer.state().userByPhone("13800000001");
        main.findViewById(R.id.linearlayout_charge).performClick();
        RechargeActivity recharge = host.until(RechargeActivity.class);
        recharge.findViewById(R.id.rl_select_bank_card).performClick();
        // The pop-up is picked out of all shown dialogs by the add-card view it contains, since
        // other dialogs can be open too; run(100) lets it finish showing before it is fetched.
        host.until("the card pop-up", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.ll_add_new_bank_card) != null));
        host.run(100);
        Dialog pop = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.ll_add_new_bank_card) != null).findFirst().get();
        pop.findViewById(R.id.ll_add_new_bank_card).performClick();
        AddBankCardActivity add = host.until(AddBankCardActivity.class);
        Spinner banks = (Spinner) add.findViewById(R.id.sp_identification_bank_name);
        Spinner provinces = (Spinner) add.findViewById(R.id.sp_identification_province);
        Spinner cities = (Spinner) add.findViewById(R.id.sp_identification_city);
        // Waits until the server's data fills all three spinners: 6 banks, 4 provinces and a
        // non-empty city list for the default province.
        host.until("the banks and provinces", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 6
                && provinces.getAdapter() != null && provinces.getAdapter().getCount() == 4
                && cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        // The phone field arrives masked and cannot be edited.
        assertEquals("138****0001", text(add, R.id.et_input_mobile_phone));
        assertFalse(add.findViewById(R.id.et_input_mobile_phone).isEnabled());

        banks.setSelection(2);
        // Choosing province index 3 brings a new city list. The wait checks both the province
        // label and that the city adapter now holds that province's 3 cities.
        provinces.setSelection(3);
        host.until("the cities of 广东省", () -> "广东省".equals(text(add, R.id.tv_addbank_province))
                && cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
        // The runs around the city selection let queued selection callbacks update the labels
        // before they are read.
        host.run(1000);
        cities.setSelection(1);
        host.run(200);
        assertEquals("中国建设银行", text(add, R.id.tv_addbank_bankname));
        assertEquals("深圳市", text(add, R.id.tv_addbank_city));
        ((EditText) add.findViewById(R.id.et_input_identification_number)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.et_input_bank_address)).setText("深圳市南山支行");
        ((EditText) add.findViewById(R.id.et_input_bank_card_number)).setText("6217000012345678901");

        add.findViewById(R.id.btn_action).performClick();
        // The toast is asserted right after the click with no wait, so the empty-code check
        // happens before any request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_get_cfm_code).performClick();
        host.until("the SMS code", () -> StubServer.state().lastCode("13800000001") != null);
        ((EditText) add.findViewById(R.id.et_input_cfm_code)).setText(StubServer.state().lastCode("13800000001"));
        add.findViewById(R.id.btn_action).performClick();
        // A successful add returns to RechargeActivity. The new card is appended after the user's
        // existing one, at index 1, with the chosen bank code and city.
        host.until(RechargeActivity.class);
        assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.cards.size());
        State.Card card = user.cards.get(1);
        assertEquals("6217000012345678901", card.cardNo);
        assertEquals("CCB", card.bankCode);
        assertEquals("深圳市", card.city);

        // Closes the pop-up still open over the recharge screen and goes back to the main screen.
        // The bank list must then show two rows, with the new number masked to its first and last
        // four digits.
        pop.findViewById(R.id.iv_close_pop_bank_card).performClick();
        host.back();
        host.until(MainActivity.class);
        ListView list = cardList(host, main, 2);
        assertEquals("中国建设银行", text(list.getChildAt(1), R.id.tv_bank_name));
        assertEquals("卡号：6217 **** **** 8901", text(list.getChildAt(1), R.id.tv_bank_number));
    }
}
