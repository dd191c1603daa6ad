/*
 * Drives the bill screen AccountManagerActivity against the test server. Each test registers and
 * logs in a merchant, sometimes adds paid orders, then waits until a tab's list settles. state
 * reads the text of the list adapter's last row. loaded treats the no-more, no-data and load-more
 * texts as settled, so the waits can tell a finished page from one still loading.
 */
package com.syritec.yunkemeng.account;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.AccountListView;
import com.syritec.yunkemeng.widget.OnLoadMoreListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * 我的账单 (510302): a list's last page and the old bill screen's helpers. The tabs over a payment and a withdrawal
 * made in the app, and their details (510303), are driven by pay.WithdrawTest#paymentAndPartWithdrawalShowInIncomeBillAndDetail.
 */
public class BillTest extends AppTestBase {

    static String state(AccountListView list) {
        ListView lv = (ListView) list.findViewById(R.id.widget_list);
        // The adapter's last position is built afresh with a null convertView and read as a
        // TextView; its text is the list's load state.
        return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
    }

    static boolean loaded(AccountListView list) {
        String s = state(list);
        return s.equals(list.getContext().getString(R.string.widget_no_more))
                || s.equals(list.getContext().getString(R.string.widget_no_data))
                || s.equals(list.getContext().getString(R.string.widget_load_more));
    }

    /** Tab i of the bill list, once its first page has loaded. */
    public static AccountListView tab(AccountManagerActivity activity, int i) {
        // The pager moves to page i first, and the list is then taken from the fragment at that
        // same index in the activity's fragments.
        activity.viewPager.setCurrentItem(i);
        AccountListView list = ((AccountListFragment) activity.fragments.get(i)).listView;
        waitFor(() -> loaded(list));
        return list;
    }

    @Test
    public void scrollingLoadsTheLastPage() {
        String merId = registerAndLogin("13755560002", "abc123");
        addPaidOrders(merId, "B", 12);
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        AccountListView all = tab(activity, 0);
        // 12 orders give a first page of 10 and a total of 12, so one more page of 2 remains.
        assertEquals(10, all.getList().size());
        assertEquals(12, all.getTotal());
        all.loadMore();
        waitFor(() -> all.getList().size() == 12 && loaded(all));
        // Index 11, the last row, holds B100, the first order added, which has the earliest time.
        assertEquals("B100", all.getList().get(11).getString("ord_id"));
        assertEquals(activity.getString(R.string.widget_no_more), state(all));
    }

    /** The old bill screen's helpers, pointed at AccountManagerActivity, drive its tabs. */
    @Test
    public void oldTabHelpersDriveTheBillTabs() {
        registerAndLogin("13755560003", "abc123");
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        waitFor(() -> loaded((AccountListView) activity.listViews.get(0)));

        new AccountTabCheckedListener(activity).onCheckedChanged(null, R.id.radiobutton_order_state3);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // The third order-state button selects page 3 and order state "2"; with no withdrawals
        // made, that list settles on no-data.
        assertEquals("2", activity.orderState);
        AccountListView withdrawals = (AccountListView) activity.listViews.get(3);
        waitFor(() -> loaded(withdrawals));
        assertEquals(activity.getString(R.string.widget_no_data), state(withdrawals));

        OnLoadMoreListener more = new AccountLoadMoreListener(activity);
        // Calling the old load-more listener leaves the empty withdrawal tab on no-data.
        more.onLoadMore();
        assertEquals(activity.getString(R.string.widget_no_data), state(withdrawals));
    }

    /** Recreated (rotation), a tab keeps its own order state: 提现记录 stays empty of payments. */
    @Test
    public void recreatedTabKeepsItsOrderState() {
        addPaidOrders(registerAndLogin("13755560004", "abc123"), "R", 1);
        ActivityController<AccountManagerActivity> c = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        tab(c.get(), 3);
        AccountManagerActivity activity = c.recreate().get();
        // After recreate, the fragment is found by the tag FragmentPagerAdapter gives it,
        // android:switcher:<pager id>:<position>.
        AccountListView list = ((AccountListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":3")).listView;
        waitFor(() -> loaded(list));
        // One paid order exists, so no-data here shows that the restored tab still filters by its
        // withdrawal state.
        assertEquals(activity.getString(R.string.widget_no_data), state(list));
    }
}
