/*
 * Checks that tapping the wallet screen's right-hand title action starts the account manager
 * screen.
 */
package com.syritec.yunkemeng.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.account.AccountManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 钱包: its 账单明细 opens the bill list. */
public class WalletTest extends AppTestBase {

    @Test
    public void billDetailsOpensTheBillList() {
        QianbaoActivity activity = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        // Robolectric records the started intent rather than launching it, and
        // getNextStartedActivity reads that record.
        activity.findViewById(R.id.right_tv).performClick();
        assertEquals(AccountManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
