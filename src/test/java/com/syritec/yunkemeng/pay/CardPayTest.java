/*
 * Helpers for the card pay screen. They read the verification code the server stored for an order,
 * fill the card fields, request a code and wait for it, and create a fresh unpaid order through
 * the receive screen. The one test here enters a code that cannot match and checks the refusal:
 * the order stays unpaid, the screen stays open and its inputs are enabled again.
 */
package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.PayTx;

/**
 * Paying an order by card — the code (510203), the payment (510204) and its result. The paid
 * path (code, countdown, payment credited, the done dialog) is driven by
 * WithdrawTest#paymentAndPartWithdrawalShowInIncomeBillAndDetail, the upgrade mode (level raised in the session)
 * by my.MyLevelTest.
 */
public class CardPayTest extends AppTestBase {

    /**
     * The cast is unchecked because the store's extra map holds values of any type.
     */
    @SuppressWarnings("unchecked")
    static String code(String ordId) {
        // The map exists only once some code has been sent; until then this returns null, which
        // getCode polls on.
        Map<String, String> codes = (Map<String, String>) server.store.extra.get(PayTx.CODES);
        return codes == null ? null : codes.get(ordId);
    }

    static PayActivity open(Intent toPay) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        ((EditText) pay.findViewById(R.id.pay_edit_bank)).setText("6222020200112233");
        ((EditText) pay.findViewById(R.id.pay_edit_time)).setText("1228");
        ((EditText) pay.findViewById(R.id.pay_edit_cvv)).setText("123");
        ((EditText) pay.findViewById(R.id.pay_edit_tel)).setText("13900000001");
        return pay;
    }

    /**
     * Waits for both the stored code and the disabled button, so the countdown has started before
     * the test types the code.
     */
    static void getCode(PayActivity pay, String ordId) {
        pay.findViewById(R.id.confirmation_code_tv).performClick();
        waitFor(() -> code(ordId) != null && !pay.findViewById(R.id.confirmation_code_tv).isEnabled());
    }

    static Intent newOrder(String bsType, String bsName) {
        ReceiveInfoActivity receive = ReceivePaymentTest.receive(bsType, bsName, "茶叶", "12.5");
        // Posting the receive form reaches the server first, so the test polls until the pay
        // screen has been started for result before taking its intent.
        waitFor(() -> shadowOf(receive).peekNextStartedActivityForResult() != null);
        return shadowOf(receive).getNextStartedActivityForResult().intent;
    }

    @Test
    public void wrongCodeIsRefusedAndTheOrderStaysUnpaid() {
        registerAndLogin("13722290002", "abc123");
        Intent toPay = newOrder("02", "无卡快捷");
        String ordId = toPay.getStringExtra("ord_id");
        // Pay factor "0" on the order is what leaves the name and ID fields hidden in the next
        // step.
        assertEquals("0", toPay.getStringExtra("pay_factor"));
        PayActivity pay = open(toPay);
        // pay_factor "0": no name or ID asked for, and none checked
        assertEquals(View.GONE, pay.findViewById(R.id.pay_rela_name).getVisibility());
        getCode(pay, ordId);
        // Chooses whichever of two fixed codes differs from the real one, so the entry is always
        // wrong.
        String wrong = code(ordId).equals("000000") ? "111111" : "000000";
        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(wrong);
        pay.findViewById(R.id.submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Status "0" is unchanged from creation, so no payment was recorded for the wrong code.
        assertEquals("0", ReceivePaymentTest.order(ordId).getString("ord_status"));
        assertFalse(pay.isFinishing());
        // the inputs are free for another try
        assertTrue(pay.findViewById(R.id.confirmation_code_tv).isEnabled());
        assertTrue(pay.findViewById(R.id.pay_edit_bank).isEnabled());
    }
}
