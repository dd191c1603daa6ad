package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 订单发货 (510815): courier and waybill, the order moves to 待收货 and the lists show it there. */
public class ShipOrderTest extends AppTestBase {

    static JSONObject stored(String ordId) {
        for (JSONObject o : server.store.orders) {
            if (ordId.equals(o.getString("ord_id"))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void shippingMovesTheOrderToTheNextTab() {
        login("13800000000", "123456");
        OrderManagerActivity manager = OrderListTest.open(1);
        OrderListView toShip = OrderListTest.tab(manager, 2);
        toShip.performItemClick(null, 0, 0);
        Intent intent = shadowOf(manager).getNextStartedActivityForResult().intent;
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.mobile != null);

        // an empty waybill is refused on the screen
        detail.onItemClick(null, null, 0, 0);
        detail.findViewById(R.id.right_tv).performClick();
        assertEquals("请输入物流运单号", ShadowToast.getTextOfLatestToast());
        assertEquals("2", stored("D20261201001").getString("ord_status"));

        ((EditText) detail.findViewById(R.id.order_detail_edit_logistics_no)).setText("SF2000000009");
        detail.findViewById(R.id.right_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JSONObject order = stored("D20261201001");
        assertEquals("3", order.getString("ord_status"));
        assertEquals("顺丰速运", order.getString("exp_name"));
        assertEquals("SF2000000009", order.getString("exp_ord_id"));

        // the result reaches the lists once: 待发货 is empty, 待收货 holds it
        manager.onActivityResult(1, Activity.RESULT_OK, null);
        OrderListView shipped = ((OrderListFragment) manager.fragments.get(3)).listView;
        waitFor(() -> !toShip.loading && !shipped.loading);
        assertEquals(0, toShip.orders.size());
        assertTrue(OrderListTest.ids(shipped).contains("D20261201001"));
    }
}
