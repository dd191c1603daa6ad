package com.syritec.yunkemeng.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.BsData;
import com.syritec.yunkemeng.pay.CashActivity;
import com.syritec.yunkemeng.pay.CashResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 结算 from a row of 我的收入: CashActivity gets the row's account, and the income shows the withdrawal after it. */
public class WithdrawTest extends AppTestBase {

    @Test
    public void withdrawingFromARowTakesItOffTheRow() {
        login("13800000000", "123456");
        ActivityController<IncomeActivity> controller = Robolectric.buildActivity(IncomeActivity.class).setup();
        IncomeActivity activity = controller.get();
        waitFor(() -> activity.accountList.size() == 3);

        IncomeTest.row(activity, 0).findViewById(R.id.income_item_text_get).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8800", intent.getStringExtra("tx_max"));
        assertEquals("01", intent.getStringExtra("subacc_bs_id"));
        assertEquals("2001|2002", intent.getStringExtra("sup_bs_clear_rel_id"));
        assertEquals("云收款", intent.getStringExtra("subacc_bs_name"));
        assertEquals("R02", ((BsData) intent.getSerializableExtra("bs")).clearRelMap.get("2001").clearRateKey);

        CashActivity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        ((EditText) cash.findViewById(R.id.cash_money)).setText("50");
        cash.findViewById(R.id.head_img_right).performClick();
        waitFor(cash::isFinishing);
        assertEquals(CashResultActivity.class.getName(),
                shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        controller.pause().resume();
        waitFor(() -> "3800".equals(((AccountItem) activity.accountList.get(0)).wdAmts));
        assertEquals("  38.00", IncomeTest.text(IncomeTest.row(activity, 0), R.id.income_item_text_num));
    }
}
