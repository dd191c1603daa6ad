package com.syritec.yunkemeng.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.income.Payments;
import com.syritec.yunkemeng.widget.AccountListView;
import com.syritec.yunkemeng.widget.OnLoadMoreListener;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的账单: tabs 全部/已收入/进行中/提现记录 over the payments and withdrawals made in the app; an entry's detail (510303). */
public class BillTest extends AppTestBase {

    static String state(AccountListView list) {
        ListView lv = (ListView) list.findViewById(R.id.widget_list);
        return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
    }

    static boolean loaded(AccountListView list) {
        String s = state(list);
        return s.equals(list.getContext().getString(R.string.widget_no_more))
                || s.equals(list.getContext().getString(R.string.widget_no_data))
                || s.equals(list.getContext().getString(R.string.widget_load_more));
    }

    static AccountListView tab(AccountManagerActivity activity, int i) {
        activity.viewPager.setCurrentItem(i);
        AccountListView list = ((AccountListFragment) activity.fragments.get(i)).listView;
        waitFor(() -> loaded(list));
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListPaymentAndWithdrawalAndOpenTheirDetail() {
        registerAndLogin("13755560001", "abc123");
        String paid = Payments.pay(server, "水果礼盒", "10000");
        String withdrawal = Payments.withdraw("5000", "19", "200");
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        assertEquals(2, tab(activity, 0).getList().size());
        assertEquals(paid, tab(activity, 1).getList().get(0).getString("ord_id"));
        assertEquals(0, tab(activity, 2).getList().size());
        AccountListView withdrawals = tab(activity, 3);
        assertEquals(1, withdrawals.getList().size());
        ListView lv = (ListView) withdrawals.findViewById(R.id.widget_list);
        assertEquals("-50.00", text(lv.getAdapter().getView(0, null, lv), R.id.widget_item_amount));

        lv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(withdrawal, intent.getStringExtra("ord_id"));
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.order_detail_sn).contains(withdrawal));
        assertEquals("结算金额          ￥50.0", text(detail, R.id.order_detail_price));
        assertEquals("实得金额          ￥47.81", text(detail, R.id.order_detail_real_price));
        assertEquals("结算方式          T+1到账", text(detail, R.id.order_detail_gettype));

        AccountDetailActivity payment = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("ord_type", "1").putExtra("ord_id", paid)).setup().get();
        waitFor(() -> text(payment, R.id.order_detail_sn).contains(paid));
        assertEquals("付款金额          ￥100.0", text(payment, R.id.order_detail_price));
        assertEquals("七天担保交易  否", text(payment, R.id.order_detail_serven));
    }

    @Test
    public void scrollingLoadsTheLastPage() {
        String merId = registerAndLogin("13755560002", "abc123");
        for (int i = 0; i < 12; i++) {
            JSONObject o = new JSONObject(true);
            o.put("ord_id", "B" + (100 + i));
            o.put("mer_id", merId);
            o.put("ord_type", "1");
            o.put("ord_status", "1");
            o.put("goods_name", "商品" + i);
            o.put("ord_amt", "100");
            o.put("ord_time", "2026-12-01 10:" + (10 + i) + ":00");
            server.store.orders.add(o);
        }
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        AccountListView all = tab(activity, 0);
        assertEquals(10, all.getList().size());
        assertEquals(12, all.getTotal());
        all.loadMore();
        waitFor(() -> all.getList().size() == 12 && loaded(all));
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
        assertEquals("2", activity.orderState);
        AccountListView withdrawals = (AccountListView) activity.listViews.get(3);
        waitFor(() -> loaded(withdrawals));
        assertEquals(activity.getString(R.string.widget_no_data), state(withdrawals));

        OnLoadMoreListener more = new AccountLoadMoreListener(activity);
        more.onLoadMore();
        assertEquals(activity.getString(R.string.widget_no_data), state(withdrawals));
    }
}
