/*
 * Drives the order manager screen, whose tab pages are fragments each holding an OrderListView
 * that loads one order status. Type 1 opens shop orders and type 0 opens the bill. Helpers select
 * a tab and wait for its load, join the loaded ids, and check that each status tab holds only its
 * status and that their counts add up to the all tab. Tests then tap rows to check which screen,
 * detail or logistics, opens and with what extras. The last test checks the paging footer.
 */
package com.syritec.yunkemeng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 订单管理 / 账单: the status tabs list the merchant's orders from the stand-in; a row opens the detail or the logistics. */
public class OrderListTest extends AppTestBase {

    /**
     * The type extra selects the mode: 1 gives the shop order tabs and 0 gives the bill tabs, as
     * the two tests show.
     */
    static OrderManagerActivity open(int type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
    }

    /** The list of tab i, once its load has finished. */
    static OrderListView tab(OrderManagerActivity activity, int i) {
        // Selecting the page is what makes that tab's list load; the fragments list index is
        // assumed to match the pager position.
        activity.viewPager.setCurrentItem(i);
        OrderListView list = ((OrderListFragment) activity.fragments.get(i)).listView;
        waitFor(() -> !list.loading);
        return list;
    }

    /**
     * Joins the loaded order ids in list order with commas and no trailing comma, so an empty list
     * gives "".
     */
    static String ids(OrderListView list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list.orders) {
            sb.append(sb.length() == 0 ? "" : ",").append(((JSONObject) o).getString("ord_id"));
        }
        return sb.toString();
    }

    /** Each tab but the first ("全部") lists just the orders of its status; together they make up the first. */
    static void assertTabsByStatus(OrderManagerActivity activity, String... statuses) {
        // The extra page is tab 0, "全部", so four statuses mean five pages.
        assertEquals(statuses.length + 1, activity.viewPager.getAdapter().getCount());
        int listed = 0;
        for (int i = 1; i <= statuses.length; i++) {
            for (Object o : tab(activity, i).orders) {
                assertEquals(statuses[i - 1], ((JSONObject) o).getString("ord_status"));
                listed++;
            }
        }
        // The per-status rows must add up to the rows of tab 0, so an order missing from every
        // status tab or listed on two of them fails here.
        assertEquals(tab(activity, 0).orders.size(), listed);
    }

    @Test
    public void shopOrderTabsListByStateAndRowsOpenDetailOrLogistics() {
        login("13800000000", "123456");
        OrderManagerActivity activity = open(1);
        assertEquals("待发货", activity.viewPager.getAdapter().getPageTitle(2));
        assertTabsByStatus(activity, "0", "2", "3", "4", "1", "7");

        assertEquals("D20261203003,D20261202002,D20261201001,D20261128004,D20261126005", ids(tab(activity, 0)));
        OrderListView toShip = tab(activity, 2);
        assertEquals("D20261201001", ids(toShip));
        // A tap on the 待发货 tab opens the detail for result with ord_type 1 and send=true, which
        // lets that detail ship the order.
        toShip.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D20261201001", detail.getStringExtra("ord_id"));
        assertEquals(1, detail.getIntExtra("ord_type", -1));
        assertTrue(detail.getBooleanExtra("send", false));

        OrderListView shipped = tab(activity, 3);
        assertEquals("D20261202002", ids(shipped));
        // On the shipped tab the same tap opens the logistics screen instead of the detail.
        shipped.performItemClick(null, 0, 0);
        Intent logistics = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LogisticDetailActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("D20261202002", logistics.getStringExtra("ord_id"));
    }

    @Test
    public void billTabsListThePaymentsReceived() {
        login("13800000000", "123456");
        OrderManagerActivity activity = open(0);
        assertTabsByStatus(activity, "0", "1", "2", "7");
        OrderListView paid = tab(activity, 2);
        assertEquals("P20261201001", ids(paid));
        // In bill mode the detail gets ord_type 0 and send=false, so it opens read-only.
        paid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(0, detail.getIntExtra("ord_type", -1));
        assertFalse(detail.getBooleanExtra("send", true));
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPage() {
        // Sixteen orders are one more than a page: the first load shows 15 and leaves one for the
        // next page.
        String merId = registerAndLogin("13755550001", "abc123");
        addPaidOrders(merId, "X", 16);
        OrderListView all = tab(open(0), 0);
        assertEquals(15, all.orders.size());
        assertEquals("上拉加载更多", all.footerText.getText().toString());
        // First visible 10 plus 6 visible reaches the 16-row total, so the list is scrolled to its
        // end and starts loading the next page.
        all.onScroll(all, 10, 6, 16);
        waitFor(() -> !all.loading);
        assertEquals(16, all.orders.size());
        assertEquals("X100", ((JSONObject) all.orders.get(15)).getString("ord_id"));
        // With the last page loaded, the footer switches from the load-more hint to the end
        // message.
        assertEquals("没有更多了", all.footerText.getText().toString());
    }
}
