package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.income.IncomeActivity;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.IncomeTx;

/** Issue 6, job 4: withdrawing from the payments received — fees by rate, the limits, 510301 and the result. */
public class WithdrawTest extends AppTestBase {

    /** A merchant (status as given) holding a paid payment of fen, logged in; returns its mer_id. */
    static String merchantWithPayment(String mobile, String status, String fen) {
        String merId = register(mobile, "abc123");
        JSONObject m = server.store.merchants.get(merId);
        m.put("mer_status", status);
        m.put("mer_name", "李四");
        m.put("bankname", "工商银行");
        m.put("bankcardno", "6222020200112233");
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

    /** The withdraw screen as the income screen's row for the payments sub-account opens it. */
    static CashActivity openCash() {
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        ListView list = (ListView) income.findViewById(R.id.income_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getAdapter().getView(1, null, list).findViewById(R.id.income_item_text_get).performClick();
        Intent toCash = shadowOf(income).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), toCash.getComponent().getClassName());
        return Robolectric.buildActivity(CashActivity.class, toCash).setup().get();
    }

    static void type(CashActivity cash, String yuan) {
        ((EditText) cash.findViewById(R.id.cash_money)).setText(yuan);
    }

    static String text(CashActivity cash, int id) {
        return ((TextView) cash.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalTakesAmountAndFeesOffTheBalance() {
        String merId = merchantWithPayment("13722300001", "4", "50000");
        CashActivity cash = openCash();
        assertEquals("500.00", text(cash, R.id.cash_text_money));
        type(cash, "100");
        assertEquals("2.38", text(cash, R.id.cash_text_fei));
        assertEquals("97.62", text(cash, R.id.cash_text_getmoney));
        cash.findViewById(R.id.head_img_right).performClick();
        waitFor(cash::isFinishing);

        Intent toResult = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(40000, IncomeTx.withdrawable(server.store, merId, "2001"));
        assertTrue(AppConfig.needRefresh);
        JSONObject w = server.store.orders.get(server.store.orders.size() - 1);
        assertEquals("2", w.getString("ord_type"));
        assertEquals("238", String.valueOf(Long.parseLong(w.getString("td_fee")) + Long.parseLong(w.getString("wd_fee"))));

        CashResultActivity result = Robolectric.buildActivity(CashResultActivity.class, toResult).setup().get();
        assertEquals("100.00", ((TextView) result.findViewById(R.id.textView4)).getText().toString());
        assertEquals("97.62", ((TextView) result.findViewById(R.id.text1_money)).getText().toString());
        result.findViewById(R.id.layout_fanhui).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void feesFollowTheRateTypeAndAreClamped() {
        merchantWithPayment("13722300002", "4", "50000");
        CashActivity cash = openCash();
        // D+0: both rates are percentages held within [min_fee, max_fee]
        shadowOf((ListView) cash.findViewById(R.id.cash_list)).performItemClick(1);
        type(cash, "100");   // 60 -> min 100, 10 -> min 200
        assertEquals("3.00", text(cash, R.id.cash_text_fei));
        type(cash, "1000");  // 600, 100 -> min 200
        assertEquals("8.00", text(cash, R.id.cash_text_fei));
        type(cash, "20000"); // 12000 -> max 3000, 2000 -> max 500
        assertEquals("35.00", text(cash, R.id.cash_text_fei));
        assertEquals("19965.00", text(cash, R.id.cash_text_getmoney));
    }

    @Test
    public void amountOutsideTheLimitsIsRefused() {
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
        assertEquals(orders, server.store.orders.size());
    }

    @Test
    public void unverifiedMerchantIsAskedToCompleteTheProfile() {
        merchantWithPayment("13722300004", "0", "50000");
        CashActivity cash = openCash();
        type(cash, "100");
        cash.findViewById(R.id.head_img_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请提交认证资料!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.widget_confirm_message)).getText().toString());
    }
}
