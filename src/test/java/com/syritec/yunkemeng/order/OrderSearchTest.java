/*
 * Checks that the order search screen filters as the text changes, matching part of an order
 * number or a goods name. It also checks that text matching nothing leaves the list empty, with
 * the no-orders footer.
 */
package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 搜索订单: orders whose number or goods name hold the typed text. */
public class OrderSearchTest extends AppTestBase {

    /**
     * Setting the text is enough to start a search; the wait on the list's loading flag keeps the
     * assertions from reading the previous result.
     */
    static void type(OrderSearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(text);
        waitFor(() -> !activity.listView.loading);
    }

    @Test
    public void findsByNumberOrGoodsNameAndNothingForOtherText() {
        login("13800000000", "123456");
        OrderSearchActivity activity = Robolectric.buildActivity(OrderSearchActivity.class,
                new Intent().putExtra("type", 1)).setup().get();

        type(activity, "D20261202");
        assertEquals("D20261202002", OrderListTest.ids(activity.listView));
        type(activity, "坚果");
        assertEquals("D20261202002", OrderListTest.ids(activity.listView));
        type(activity, "没有这个商品");
        assertEquals(0, activity.listView.orders.size());
        assertEquals("暂无订单", activity.listView.footerText.getText().toString());
    }
}
