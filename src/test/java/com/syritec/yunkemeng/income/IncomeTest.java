/*
 * Checks the income screen against the test server's seeded data: header totals, the sub-account
 * rows, and when a resumed screen reloads. The test reads the activity's header view and builds
 * each row through its adapter. It then adds a profit record to the server store and pauses and
 * resumes the screen twice. The first time nothing changes. The second time the static
 * AppConfig.needRefresh flag is set first, and the new amount appears.
 */
package com.syritec.yunkemeng.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * 我的收入 (510300): totals and sub-account rows from the stand-in, reloaded on resume when asked. Withdrawing from a
 * row (the configuration CashActivity reads from BsData) is driven by pay.WithdrawTest.
 */
public class IncomeTest extends AppTestBase {

    /**
     * Reads the text of a TextView found by id under the given root, which may be the header or a
     * row view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view from the activity's adapter each call, with no view to recycle and
     * no parent, so every assertion sees the current data.
     */
    static View row(IncomeActivity activity, int i) {
        return activity.adapter.getView(i, null, null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsTotalsAndSubAccountsAndReloadsOnlyWhenAsked() {
        login("13800000000", "123456");
        ActivityController<IncomeActivity> controller = Robolectric.buildActivity(IncomeActivity.class).setup();
        IncomeActivity activity = controller.get();
        // The account list loads asynchronously, so the assertions wait until all three
        // sub-accounts have arrived.
        waitFor(() -> activity.accountList.size() == 3);

        assertEquals("154.20", text(activity.headerView, R.id.money_text_amount));
        assertEquals("154.20", text(activity.headerView, R.id.money_text_balance));
        assertEquals("45.00", text(activity.headerView, R.id.money_text_shoptotal_num));
        assertEquals("88.00", text(activity.headerView, R.id.money_text_yutotal_num));
        assertEquals("累计收款", text(row(activity, 0), R.id.income_item_text_total));
        // The amount is shown with two leading spaces, so the comparison keeps them.
        assertEquals("  88.00", text(row(activity, 0), R.id.income_item_text_num));
        // Row 0 hides its detail view while row 1 shows it, so the two kinds of row render
        // differently.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.detail).getVisibility());
        assertEquals("累计分润", text(row(activity, 1), R.id.income_item_text_total));
        assertEquals("  38.00", text(row(activity, 1), R.id.income_item_text_total_num));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.detail).getVisibility());

        // Passing true makes fastjson keep the fields in the order they are put.
        JSONObject profit = new JSONObject(true);
        profit.put("mer_id", "M000001");
        profit.put("list_type", "0");
        profit.put("profit_type", "1");
        profit.put("profit_name", "升级分润");
        profit.put("mer_name", "新店");
        profit.put("profit_amt", "1000");
        profit.put("profit_time", "2026-12-09 10:00:00");
        ((List<JSONObject>) server.store.extra.get("income.profits")).add(profit);
        // A plain pause and resume, then idling the main looper, lets any reload run. The total
        // still reads 154.20, which shows no reload happens without the flag.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("154.20", text(activity.headerView, R.id.money_text_amount));
        AppConfig.needRefresh = true;
        controller.pause().resume();
        // A profit_amt of 1000 raises the total by 10.00, from 154.20 to 164.20, so amounts are
        // carried in hundredths.
        waitFor(() -> "164.20".equals(text(activity.headerView, R.id.money_text_amount)));
    }
}
