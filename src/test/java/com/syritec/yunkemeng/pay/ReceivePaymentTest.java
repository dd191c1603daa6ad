/*
 * Drives the receive screen. A helper optionally feeds a chosen channel back as the channel
 * screen's result, types the goods and amount, and submits. One test checks that a web channel
 * closes the screen and opens a web page under the server's files path with the channel name as
 * title. The other checks that empty goods or an empty amount is refused by toast before any order
 * is created.
 */
package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving a payment — channels (510201), the order (510202), then the pay page. The card pay
 * page's path (order kept, PayActivity opened, this screen closed by its result) is driven by
 * WithdrawTest#paymentAndPartWithdrawalShowInIncomeBillAndDetail.
 */
public class ReceivePaymentTest extends AppTestBase {

    /** Opens the receive screen, picks channel bsType (as the channel screen returns it) and submits goods and yuan. */
    static ReceiveInfoActivity receive(String bsType, String bsName, String goods, String yuan) {
        // Each call builds a new screen whose default channel is loaded from the server before the
        // wait below lets it go on.
        ReceiveInfoActivity screen = Robolectric.buildActivity(ReceiveInfoActivity.class).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.bs_name)).getText().length() > 0);
        // A null bsType skips the channel step and submits under the default channel, which the
        // validation test relies on.
        if (bsType != null) {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            screen.findViewById(R.id.pay_type_ll).performClick();
            ShadowActivity.IntentForResult toChannels = shadowOf(screen).getNextStartedActivityForResult();
            // The result is delivered directly with the given type and name, without building the
            // channel screen.
            shadowOf(screen).receiveResult(toChannels.intent, Activity.RESULT_OK,
                    new Intent().putExtra("type", bsType).putExtra("name", bsName));
        }
        // Clears the channel screen's intent so callers that take the next started activity get
        // what the submit started.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) screen.findViewById(R.id.yunpay_edit_name)).setText(goods);
        ((EditText) screen.findViewById(R.id.yunpay_edit_money)).setText(yuan);
        screen.findViewById(R.id.right_tv).performClick();
        return screen;
    }

    /**
     * Linear lookup in the server's order store by id; returns null when no order matches. Callers
     * assert on the live object, so later server changes show through.
     */
    static JSONObject order(String ordId) {
        for (JSONObject o : server.store.orders) {
            if (ordId.equals(o.getString("ord_id"))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void webChannelOpensItsPayPage() {
        registerAndLogin("13722270002", "abc123");
        ReceiveInfoActivity screen = receive("03", "H5收银台", "鲜花", "30");
        // For this channel the screen finishes itself after the order is created, so waiting on
        // finishing waits for the server round trip.
        waitFor(screen::isFinishing);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("H5收银台", page.getStringExtra("title"));
        // The page url is only checked for its prefix under the server's files path, because the
        // rest depends on the new order.
        assertTrue(page.getStringExtra("url").startsWith(server.url() + "files/pay_"));
    }

    @Test
    public void emptyGoodsNameOrAmountIsRefused() {
        registerAndLogin("13722270003", "abc123");
        int orders = server.store.orders.size();
        ReceiveInfoActivity screen = receive(null, null, "", "10");
        // An empty goods name is checked first; the amount is not checked while the name is
        // missing.
        assertEquals("请输入商品名称!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.yunpay_edit_name)).setText("茶叶");
        ((EditText) screen.findViewById(R.id.yunpay_edit_money)).setText("");
        screen.findViewById(R.id.right_tv).performClick();
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the pay screen or adds an order, as the unchanged order count
        // confirms.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(orders, server.store.orders.size());
    }
}
