package com.syritec.yunkemeng.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.account.AccountManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的账单: the first tab's list loads the merchant's entries from the stand-in by itself. */
public class BillListTest extends AppTestBase {

    @Test
    public void allTabShowsTheStoredPayment() {
        String merId = registerAndLogin("13722220003", "abc123");
        JSONObject order = new JSONObject(true);
        order.put("ord_id", server.store.nextId("O"));
        order.put("mer_id", merId);
        order.put("ord_type", "1");
        order.put("goods_name", "水果礼盒");
        order.put("ord_amt", "12550");
        order.put("ord_time", "2026-12-10 09:00:00");
        order.put("ord_status", "1");
        server.store.orders.add(order);

        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.widget_list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("水果礼盒", ((TextView) row.findViewById(R.id.widget_item_name)).getText().toString());
        assertEquals("+125.50", ((TextView) row.findViewById(R.id.widget_item_amount)).getText().toString());
    }
}
