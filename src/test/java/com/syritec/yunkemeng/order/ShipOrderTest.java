/*
 * Follows an order through shipping. It opens the first 待发货 row's detail from the manager, picks a
 * courier from the popup and submits. An empty waybill is refused and the stored status stays "2".
 * With a waybill the detail finishes OK and the stored order becomes "3" with the courier and
 * waybill saved. Passing that result back to the manager reloads the lists, and the shipped row's
 * logistics screen then shows the same courier and waybill.
 */
package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 订单发货 (510815): courier and waybill, the order moves to 待收货 and the lists show it there. */
public class ShipOrderTest extends AppTestBase {

    /**
     * Looks an order up in the server's store by id, returning null if none matches; the test
     * reads status and courier fields straight from the stored object.
     */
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
        // The detail is built from the very intent the list started, so it carries the send flag
        // that shows the ship controls.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.mobile != null);

        // an empty waybill is refused on the screen
        detail.findViewById(R.id.order_detail_text_logistics).performClick();
        ListView couriers = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // Row 0 of the courier popup is the courier the later assertions expect to find saved.
        couriers.performItemClick(null, 0, 0);
        detail.findViewById(R.id.right_tv).performClick();
        assertEquals("请输入物流运单号", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the screen before any request, so the stored status is still "2",
        // 待发货.
        assertEquals("2", stored("D20261201001").getString("ord_status"));

        ((EditText) detail.findViewById(R.id.order_detail_edit_logistics_no)).setText("SF2000000009");
        detail.findViewById(R.id.right_tv).performClick();
        // The detail finishes only after the server accepts the shipment, so finishing marks the
        // request as done.
        waitFor(detail::isFinishing);
        assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JSONObject order = stored("D20261201001");
        assertEquals("3", order.getString("ord_status"));
        assertEquals("顺丰速运", order.getString("exp_name"));
        assertEquals("SF2000000009", order.getString("exp_ord_id"));

        // the result reaches the lists: 待发货 is empty, 待收货 holds it, and its logistics show the waybill
        shadowOf(manager).receiveResult(intent, Activity.RESULT_OK, null);
        OrderListView shipped = ((OrderListFragment) manager.fragments.get(3)).listView;
        waitFor(() -> !toShip.loading && !shipped.loading);
        assertEquals(0, toShip.orders.size());
        // Works out the row from the joined id string, which holds only if every id has the same
        // length: each entry takes 12 characters plus a comma, so an id at offset 13 is row 1. The
        // next line checks that this row holds the order.
        int row = OrderListTest.ids(shipped).indexOf("D20261201001") / "D20261201001,".length();
        assertEquals("D20261201001", ((JSONObject) shipped.orders.get(row)).getString("ord_id"));
        OrderListTest.tab(manager, 3).performItemClick(null, row, 0);
        LogisticDetailActivity logistics = Robolectric.buildActivity(LogisticDetailActivity.class,
                shadowOf(manager).getNextStartedActivityForResult().intent).setup().get();
        // The logistics screen loads asynchronously; at least one item means its response has been
        // applied to the express views.
        waitFor(() -> logistics.items.size() > 0);
        assertEquals("顺丰速运", logistics.expressNameText.getText().toString());
        assertEquals("SF2000000009", logistics.expressSnText.getText().toString());
    }
}
