/*
 * Opens the logistics screen for a seeded order and checks the courier, waybill and order id
 * fields and the tracking steps. The adapter lists the order's goods before the steps: with one
 * product, position 0 is its goods row and position 1 is the newest step. The second test blanks
 * the product's pro_type in the server's store and checks that the goods row shows "自营商品".
 */
package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 物流详情 (510814): courier, waybill, order and the tracking steps, newest first. */
public class LogisticsTest extends AppTestBase {

    @Test
    public void showsCourierWaybillAndTrackingSteps() {
        login("13800000000", "123456");
        LogisticDetailActivity activity = Robolectric.buildActivity(LogisticDetailActivity.class,
                new Intent().putExtra("ord_id", "D20261202002")).setup().get();
        // The detail loads asynchronously, so the fields are read only once items is non-empty.
        waitFor(() -> activity.items.size() > 0);

        assertEquals("顺丰速运", activity.expressNameText.getText().toString());
        assertEquals("SF1000000001", activity.expressSnText.getText().toString());
        assertEquals("D20261202002", activity.orderIdText.getText().toString());
        assertEquals(2, activity.items.size());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Position 0 holds the goods row, so position 1 is the first tracking step.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("快件已到达上海转运中心", OrderDetailTest.text(first, R.id.logistics_item_info));
        assertEquals("2026-12-03 18:30:00", OrderDetailTest.text(first, R.id.logistics_item_time));
    }

    @Test
    public void goodsWithoutATypeAreListed() {
        login("13800000000", "123456");
        for (com.alibaba.fastjson.JSONObject o : server.store.orders) {
            if ("D20261202002".equals(o.getString("ord_id"))) {
                // Only the first product of this order has its type blanked, directly in the
                // server's store.
                o.getJSONArray("pro_list").getJSONObject(0).put("pro_type", "");
            }
        }
        LogisticDetailActivity activity = Robolectric.buildActivity(LogisticDetailActivity.class,
                new Intent().putExtra("ord_id", "D20261202002")).setup().get();
        waitFor(() -> activity.items.size() > 0);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A blank pro_type is displayed as "自营商品".
        assertEquals("自营商品", OrderDetailTest.text(list.getAdapter().getView(0, null, list), R.id.order_item_text_gon));
    }
}
