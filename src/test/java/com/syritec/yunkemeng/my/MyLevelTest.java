package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.pay.PayActivity;
import com.syritec.yunkemeng.widget.ConfirmDialog2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My level: the current and the next level (510009), and the upgrade order (510200). */
public class MyLevelTest extends MyTestSupport {

    private static MyLevelActivity openLevel() {
        MyLevelActivity a = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        waitFor(() -> "升级到分销商".equals(((TextView) a.findViewById(R.id.leve_text_gotoleve_name)).getText().toString()));
        return a;
    }

    @Test
    public void upgradeCreatesTheOrderAndOpensPayment() {
        String merId = register("13755550001", "abc123");
        server.store.merchants.get(merId).put("mer_status", "4");
        login("13755550001", "abc123");
        MyLevelActivity a = openLevel();
        assertEquals("商户", ((TextView) a.findViewById(R.id.leve_text_leve_name)).getText().toString());

        a.findViewById(R.id.gotoupgrade).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(a).getNextStartedActivity();
            return next[0] != null && PayActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        Intent pay = next[0];
        JSONObject order = null;
        for (JSONObject o : server.store.orders) {
            if (o.getString("ord_id").equals(pay.getStringExtra("ord_id"))) {
                order = o;
            }
        }
        assertEquals(merId, order.getString("mer_id"));
        assertEquals("2", order.getString("next_mer_level"));
        assertEquals("9900", pay.getStringExtra("ord_amt"));
        assertEquals(1, pay.getIntExtra("shengji", 0));
    }

    @Test
    public void unverifiedMerchantIsAskedToVerify() {
        registerAndLogin("13755550002", "abc123");
        MyLevelActivity a = openLevel();
        int orders = server.store.orders.size();

        a.findViewById(R.id.gotoupgrade).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orders, server.store.orders.size());
    }
}
