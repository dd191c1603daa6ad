/*
 * Tests withdrawal from 我的收入 against the server's store, whose balances are in fen. Helpers
 * register a merchant with a bound card, optionally seed a paid payment and log in, then open the
 * withdraw screen through a row's 结算 button. The first test runs the whole path: a receive, a card
 * payment, a 100.00 withdrawal, then the income screen after reload, the bill tabs and both detail
 * screens. The other tests check the profit rows' own sub-accounts, fee arithmetic and clamping,
 * the amount limits, and the profile prompt for an unverified merchant.
 */
package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.account.AccountDetailActivity;
import com.syritec.yunkemeng.account.AccountManagerActivity;
import com.syritec.yunkemeng.account.BillTest;
import com.syritec.yunkemeng.income.IncomeActivity;
import com.syritec.yunkemeng.widget.AccountListView;
import com.syritec.yunkemeng.widget.ConfirmDialog;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.IncomeTx;
import stubserver.PayTx;

/**
 * Withdrawing from a row of 我的收入 — fees by rate, the limits, 510301 and the result. Its first
 * test is the end-to-end check: a payment received and paid by card in the app, part of it withdrawn,
 * then the income screen, the bill list and the details show both with their amounts.
 */
public class WithdrawTest extends AppTestBase {

    /** A merchant (status as given, bank card bound) known to the stand-in; returns its mer_id. */
    static String merchant(String mobile, String status) {
        // Writes name, bank and card straight into the stored merchant after registering it; the
        // card's last four digits are what the withdrawal detail shows.
        String merId = register(mobile, "abc123");
        JSONObject m = server.store.merchants.get(merId);
        m.put("mer_status", status);
        m.put("mer_name", "李四");
        m.put("bankname", "工商银行");
        m.put("bankcardno", "6222020200112233");
        return merId;
    }

    /** A merchant (status as given) holding a paid payment of fen, logged in; returns its mer_id. */
    static String merchantWithPayment(String mobile, String status, String fen) {
        // Adds a stored order with status "1" and sub-account "01" whose amount is fen, so "50000"
        // means 500.00 yuan withdrawable from the payments row.
        String merId = merchant(mobile, status);
        JSONObject paid = new JSONObject(true);
        paid.put("ord_id", server.store.nextId("T"));
        paid.put("mer_id", merId);
        paid.put("ord_type", "1");
        paid.put("ord_status", "1");
        paid.put("ord_amt", fen);
        paid.put("pay_amts", fen);
        paid.put("subacc_bs_id", "01");
        server.store.orders.add(paid);
        login(mobile, "abc123");
        return merId;
    }

    static ListView rows(IncomeActivity income) {
        ListView list = (ListView) income.findViewById(R.id.income_list);
        // The adapter's position 0 is the balance header, so more than one item means at least one
        // sub-account row has loaded.
        waitFor(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** The withdraw screen as 结算 on the income screen's sub-account row (0 = payments) opens it. */
    static CashActivity openCash(IncomeActivity income, int row) {
        ListView list = rows(income);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Adds one to skip the header, then builds that row's view and clicks its 结算 button; row 0
        // is payments and rows 1 and 2 are the profit rows.
        list.getAdapter().getView(row + 1, null, list).findViewById(R.id.income_item_text_get).performClick();
        Intent toCash = shadowOf(income).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), toCash.getComponent().getClassName());
        return Robolectric.buildActivity(CashActivity.class, toCash).setup().get();
    }

    static CashActivity openCash() {
        return openCash(Robolectric.buildActivity(IncomeActivity.class).setup().get(), 0);
    }

    static void type(CashActivity cash, String yuan) {
        ((EditText) cash.findViewById(R.id.cash_money)).setText(yuan);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentAndPartWithdrawalShowInIncomeBillAndDetail() {
        // Status "4" passes the withdrawal check, unlike status "0" in the last test.
        String merId = merchant("13722300001", "4");
        login("13722300001", "abc123");

        // 收款 (510201, 510202) with delivery and the 7-day guarantee: the order is kept unpaid, the card pay page opens
        ReceiveInfoActivity receive = Robolectric.buildActivity(ReceiveInfoActivity.class).setup().get();
        waitFor(() -> text(receive, R.id.bs_name).length() > 0);
        assertEquals("银联快捷", text(receive, R.id.bs_name));
        receive.findViewById(R.id.receive_text_type).performClick();
        ListView deliveries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // Delivery option 1 is stored as express_type "1", and the seven-day toggle below as
        // guarantee_flag "1".
        shadowOf(deliveries).performItemClick(1);
        assertEquals("送货上门", text(receive, R.id.receive_text_type));
        receive.findViewById(R.id.receive_img_seven).performClick();
        assertEquals(View.VISIBLE, receive.findViewById(R.id.receive_text_info).getVisibility());
        ((EditText) receive.findViewById(R.id.yunpay_edit_name)).setText("茶叶");
        ((EditText) receive.findViewById(R.id.yunpay_edit_money)).setText("500");
        receive.findViewById(R.id.right_tv).performClick();
        waitFor(() -> shadowOf(receive).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toPay = shadowOf(receive).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), toPay.intent.getComponent().getClassName());
        String ordId = toPay.intent.getStringExtra("ord_id");
        JSONObject order = ReceivePaymentTest.order(ordId);
        assertEquals(merId, order.getString("mer_id"));
        // Amounts are stored in fen: 500 yuan becomes 50000.
        assertEquals("50000", order.getString("pay_amts"));
        assertEquals("0", order.getString("ord_status"));
        assertEquals("1", order.getString("express_type"));
        assertEquals("1", order.getString("guarantee_flag"));

        // paying by card (510203, 510204) credits the merchant's payments sub-account
        PayActivity pay = CardPayTest.open(toPay.intent);
        assertEquals(ordId, text(pay, R.id.receive_text_no));
        assertEquals("￥500.00", text(pay, R.id.receive_text_money));
        ((EditText) pay.findViewById(R.id.pay_edit_name)).setText("李四");
        ((EditText) pay.findViewById(R.id.pay_edit_idcart)).setText("330102199001011234");
        CardPayTest.getCode(pay, ordId);
        assertTrue(text(pay, R.id.confirmation_code_tv).startsWith("重新获取"));
        // Requesting a code locks the card fields until the countdown ends or a payment fails.
        assertFalse(pay.findViewById(R.id.pay_edit_bank).isEnabled());
        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(CardPayTest.code(ordId));
        pay.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        // Passing the pay screen's result back is what closes the receive screen, and by now the
        // stored order is already paid.
        shadowOf(receive).receiveResult(toPay.intent, Activity.RESULT_OK, null);
        assertTrue(receive.isFinishing());
        assertEquals("1", order.getString("ord_status"));
        assertEquals(50000, PayTx.received(server.store, merId, "01"));

        // 结算 of 100.00 by T+1 from the payments row (510300, 510301): fee 0.38% + 2.00, net amount
        ActivityController<IncomeActivity> incomeScreen = Robolectric.buildActivity(IncomeActivity.class).setup();
        IncomeActivity income = incomeScreen.get();
        CashActivity cash = openCash(income, 0);
        assertEquals("云收款结算", text(cash, R.id.head_text_title));
        assertEquals("500.00", text(cash, R.id.cash_text_money));
        type(cash, "100");
        // The fee is 0.38% of 100.00 plus 2.00: 0.38 + 2.00 = 2.38, leaving 97.62.
        assertEquals("2.38", text(cash, R.id.cash_text_fei));
        assertEquals("97.62", text(cash, R.id.cash_text_getmoney));
        cash.findViewById(R.id.head_img_right).performClick();
        waitFor(cash::isFinishing);
        // The full 100.00 is taken from the balance, not the net: 50000 - 10000 = 40000 fen.
        assertEquals(40000, IncomeTx.withdrawable(server.store, merId, "2001"));
        Intent toResult = shadowOf(cash).getNextStartedActivity();
        CashResultActivity result = Robolectric.buildActivity(CashResultActivity.class, toResult).setup().get();
        assertEquals("100.00", text(result, R.id.textView4));
        assertEquals("97.62", text(result, R.id.text1_money));
        result.findViewById(R.id.layout_fanhui).performClick();
        assertTrue(result.isFinishing());

        // back on 我的收入, it reloads: 500.00 received, 400.00 left
        assertTrue(AppConfig.needRefresh);
        // The income screen reloads on resume only while needRefresh is set, so cycling pause and
        // resume shows the new balance.
        incomeScreen.pause().resume();
        ListView list = rows(income);
        // The row text carries two leading spaces; without them the comparison fails.
        waitFor(() -> "  400.00".equals(text(list.getAdapter().getView(1, null, list), R.id.income_item_text_num)));
        assertEquals("  500.00", text(list.getAdapter().getView(1, null, list), R.id.income_item_text_total_num));
        assertEquals("400.00", text(list.getAdapter().getView(0, null, list), R.id.money_text_balance));

        // 账单明细: the payment under 已收入, the withdrawal under 提现记录, each opening its detail (510302, 510303)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        income.findViewById(R.id.right_tv).performClick();
        AccountManagerActivity bill = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(income).getNextStartedActivity()).setup().get();
        // Tab 0 lists both movements, tab 2 none, tab 1 the payment and tab 3 the withdrawal.
        assertEquals(2, BillTest.tab(bill, 0).getList().size());
        assertEquals(0, BillTest.tab(bill, 2).getList().size());
        AccountListView received = BillTest.tab(bill, 1);
        AccountListView withdrawals = BillTest.tab(bill, 3);
        ListView receivedRows = (ListView) received.findViewById(R.id.widget_list);
        ListView withdrawalRows = (ListView) withdrawals.findViewById(R.id.widget_list);
        assertEquals("+500.00", text(receivedRows.getAdapter().getView(0, null, receivedRows), R.id.widget_item_amount));
        assertEquals("-100.00", text(withdrawalRows.getAdapter().getView(0, null, withdrawalRows), R.id.widget_item_amount));

        withdrawalRows.performItemClick(null, 0, 0);
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(bill).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail, R.id.order_detail_price).length() > 0);
        // The detail shows amounts with one decimal place, while the list rows use two.
        assertEquals("结算金额          ￥100.0", text(detail, R.id.order_detail_price));
        assertEquals("实得金额          ￥97.62", text(detail, R.id.order_detail_real_price));
        assertEquals("结算方式          T+1到账", text(detail, R.id.order_detail_gettype));
        // The bank line ends with the last four digits of the card stored in merchant().
        assertEquals("提现至              工商银行 尾号2233", text(detail, R.id.order_detail_bank));

        receivedRows.performItemClick(null, 0, 0);
        AccountDetailActivity paid = Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(bill).getNextStartedActivity()).setup().get();
        waitFor(() -> text(paid, R.id.order_detail_sn).contains(ordId));
        assertEquals("付款金额          ￥500.0", text(paid, R.id.order_detail_price));
        assertEquals("付款人              李四", text(paid, R.id.order_detail_name));
        assertEquals("七天担保交易  是", text(paid, R.id.order_detail_serven));
    }

    /** The 分润 and 佣金 rows withdraw from their own sub-accounts, by the clearing options of the profit seed. */
    @Test
    public void profitRowsWithdrawFromTheirOwnSubAccounts() {
        // Uses the seeded merchant with id M000001, whose profit sub-accounts have balances.
        login("13800000000", "123456");
        String[] relIds = {"2003", "2004"};
        for (int i = 0; i < relIds.length; i++) {
            long before = IncomeTx.withdrawable(server.store, "M000001", relIds[i]);
            // Row i + 1 skips the payments row, so the loop opens sub-accounts 2003 and 2004 in
            // turn.
            CashActivity cash = openCash(Robolectric.buildActivity(IncomeActivity.class).setup().get(), i + 1);
            type(cash, "20");
            assertEquals("2.00", text(cash, R.id.cash_text_fei));
            cash.findViewById(R.id.head_img_right).performClick();
            waitFor(cash::isFinishing);
            // The balance drops by the full 20.00 (2000 fen), with the 2.00 fee taken out of the
            // net.
            assertEquals(before - 2000, IncomeTx.withdrawable(server.store, "M000001", relIds[i]));
        }
    }

    @Test
    public void feesFollowTheRateTypeAndAreClamped() {
        merchantWithPayment("13722300002", "4", "50000");
        CashActivity cash = openCash();
        // D+0: both rates are percentages held within [min_fee, max_fee]
        shadowOf((ListView) cash.findViewById(R.id.cash_list)).performItemClick(1);
        // Values are in fen: on 10000 fen the two rates give 60 and 10, clamped up to 100 and 200,
        // so 300 fen = 3.00.
        type(cash, "100");   // 60 -> min 100, 10 -> min 200
        assertEquals("3.00", text(cash, R.id.cash_text_fei));
        type(cash, "1000");  // 600, 100 -> min 200
        // Here 600 plus 200 gives 800 fen = 8.00.
        assertEquals("8.00", text(cash, R.id.cash_text_fei));
        type(cash, "20000"); // 12000 -> max 3000, 2000 -> max 500
        // The fee is 3000 + 500 = 3500 fen = 35.00, so the net is 20000.00 - 35.00.
        assertEquals("35.00", text(cash, R.id.cash_text_fei));
        assertEquals("19965.00", text(cash, R.id.cash_text_getmoney));
        type(cash, "12.345"); // trimmed to 12.34: the net amount is that of 12.34
        assertEquals("12.34", text(cash, R.id.cash_money));
        // Both parts are at their minimums again, 3.00 in all, so 12.34 - 3.00 = 9.34.
        assertEquals("9.34", text(cash, R.id.cash_text_getmoney));
    }

    @Test
    public void amountOutsideTheLimitsIsRefused() {
        // 3000000 fen is 30000.00 available, so 40000 exceeds the balance while 25000 stays within
        // it and meets the single-withdrawal maximum instead.
        merchantWithPayment("13722300003", "4", "3000000");
        int orders = server.store.orders.size();
        CashActivity cash = openCash();
        shadowOf((ListView) cash.findViewById(R.id.cash_list)).performItemClick(1);
        type(cash, "40000");
        cash.findViewById(R.id.head_img_right).performClick();
        assertEquals("申请结算金额不能大于可结算金额!", ShadowToast.getTextOfLatestToast());
        type(cash, "25000");
        cash.findViewById(R.id.head_img_right).performClick();
        assertEquals("申请结算金额不能大于单笔最大结算金额!", ShadowToast.getTextOfLatestToast());
        type(cash, "5");
        cash.findViewById(R.id.head_img_right).performClick();
        assertEquals("申请结算金额不能小于单笔最小结算金额!", ShadowToast.getTextOfLatestToast());
        // No refused attempt adds an order to the store.
        assertEquals(orders, server.store.orders.size());
    }

    @Test
    public void unverifiedMerchantIsAskedToCompleteTheProfile() {
        merchantWithPayment("13722300004", "0", "50000");
        CashActivity cash = openCash();
        type(cash, "100");
        cash.findViewById(R.id.head_img_right).performClick();
        // The dialog comes from the merchant's stored status "0", checked when submitting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请提交认证资料!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.widget_confirm_message)).getText().toString());
        // a clearing option picked after that reckons with the typed yuan
        type(cash, "12.5");
        cash.findViewById(R.id.head_img_right).performClick();
        shadowOf((ListView) cash.findViewById(R.id.cash_list)).performItemClick(1);
        // Picking D+0 recomputes with the typed 12.50: both minimums give 3.00, so the net is
        // 9.50.
        assertEquals("9.50", text(cash, R.id.cash_text_getmoney));
    }
}
