/*
 * Checks that the order detail screen, opened with an order id and order type 1 after login, fills
 * its state, amount, freight, consignee, address, number, times and goods rows from the server's
 * order. It also checks that tapping the phone row starts a dial intent for the consignee's
 * number. Each field is read back as plain text through the two helpers.
 */
package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 订单详情 (510408): state, amount, freight, consignee, phone, address, goods, number, times; the phone dials. */
public class OrderDetailTest extends AppTestBase {

    /**
     * Reads the text of a TextView found under a row view, such as one child of the goods
     * container; the cast fails if the id names a view that is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same read as the row overload, but looks the id up in the whole activity.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndDialsTheConsignee() {
        login("13800000000", "123456");
        Intent intent = new Intent().putExtra("ord_id", "D20261202002").putExtra("ord_type", 1);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously, and the test treats a non-null mobile field as the sign
        // that the response has been applied; asserting any earlier would read empty views.
        waitFor(() -> activity.mobile != null);

        assertEquals("待收货", text(activity, R.id.order_detail_state));
        assertEquals("订单金额：￥129.00", text(activity, R.id.order_detail_allprice));
        assertEquals("运费：￥0.00", text(activity, R.id.order_detail_logistics_fee));
        assertEquals("收货人：刘先生", text(activity, R.id.order_detail_shopname));
        assertEquals("收货地址：上海市浦东新区世纪大道100号", text(activity, R.id.order_detail_address));
        assertEquals("订单号：D20261202002", text(activity, R.id.order_detail_no));
        assertEquals("付款时间：2026-12-02 10:12:00", text(activity, R.id.order_detail_paytime));
        assertEquals("发货时间：2026-12-03 09:00:00", text(activity, R.id.order_detail_overtime));
        LinearLayout goods = (LinearLayout) activity.findViewById(R.id.goods_container);
        // Each goods entry of the order becomes one child view of the container, so this order's
        // two goods give two children, and child 0 is the first goods entry.
        assertEquals(2, goods.getChildCount());
        assertEquals("精选坚果礼盒", text(goods.getChildAt(0), R.id.order_detail_text_title));
        assertEquals("品牌分销", text(goods.getChildAt(0), R.id.order_item_text_gon));

        // Robolectric records the intent instead of dialing, so the next started activity is the
        // one the phone row fired, with the number as a tel: URI.
        activity.findViewById(R.id.order_detail_tel).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }
}
