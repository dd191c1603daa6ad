/*
 * Drives pull-to-refresh in SupplierActivity and SupplierShopActivity with synthetic touch events.
 * pull sends DOWN at the first y, one MOVE for each later y, and UP at the last y. pullDown drags
 * downward from 100 to 1200. pullUpAtTheEnd first scrolls the grid to its last cell and then drags
 * upward from 1200 to 100. The tests grow the stub server's catalogue with clones of its first
 * product, and the assertions treat a page as 16 products.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;

import org.junit.Test;

import java.util.List;

import stubserver.SupplierTx;

/**
 * Pulling the product grid down reloads page 1 (SupplierHeaderRefreshListener); pulling it up at its end loads
 * the next page (FooterRefreshListener, and FooterLoadListener in a supplier's shop).
 */
public class SupplierRefreshTest extends AppTestBase {

    static void pullDown(View view) {
        pull(view, 100, 300, 600, 900, 1200);
    }

    static void pull(View view, int... ys) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and x stays 10. With five ys, the MOVEs fall at
        // t+10, t+20, t+30 and t+40, and UP at t+100.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullDownShowsANewProductFirst() {
        registerAndLogin("13711110009", "abc123");
        SupplierActivity activity = SupplierActivityTest.open(new Intent());
        List<JSONObject> catalogue = (List<JSONObject>) server.store.extra.get(SupplierTx.PRODUCTS);
        // The first page holds 16 products, or the whole catalogue if it is smaller.
        assertEquals(Math.min(16, catalogue.size()), activity.products.size());

        // The clone gets a new id and name and a cre_time later than the seeded products, so it is
        // expected first after the reload.
        JSONObject product = (JSONObject) catalogue.get(0).clone();
        product.put("product_id", "P011");
        product.put("product_name", "新品上架");
        product.put("cre_time", "2026-12-31 10:00:00");
        catalogue.add(product);

        pullDown(activity.refreshView);
        // A reload replaces page 1 rather than appending, so the size stays at the page size while
        // the new product moves to the front.
        waitFor(() -> activity.products.size() == Math.min(16, catalogue.size()) && !activity.products.isEmpty()
                && "新品上架".equals(SupplierActivityTest.name(activity, 0)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullUpAtTheEndLoadsTheNextPage() {
        registerAndLogin("13711110011", "abc123");
        List<JSONObject> catalogue = (List<JSONObject>) server.store.extra.get(SupplierTx.PRODUCTS);
        // Seven clones, P10 to P16, push the catalogue past 16 so that a second page exists, as
        // the next assertions confirm.
        for (int i = 0; i < 7; i++) {
            JSONObject product = (JSONObject) catalogue.get(0).clone();
            product.put("product_id", "P1" + i);
            product.put("cre_time", "2026-11-0" + (i + 1) + " 10:00:00");
            catalogue.add(product);
        }
        SupplierActivity activity = SupplierActivityTest.open(new Intent());
        assertEquals(16, activity.products.size());
        assertTrue(catalogue.size() > 16);

        pullUpAtTheEnd(activity.productGridView, activity.refreshView);
        // After the next page is loaded, every catalogue product is listed.
        waitFor(() -> activity.products.size() == catalogue.size());
        assertTrue(activity.products.stream().anyMatch(p -> "P10".equals(p.productId)));
    }

    /** Scrolls the grid to its last cell and pulls the list up. */
    static void pullUpAtTheEnd(GridView grid, View refreshView) {
        // setSelection alone does not mean the grid has scrolled, so the test waits until the last
        // cell is visible before pulling up.
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
        pull(refreshView, 1200, 900, 600, 300, 100);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullUpAtTheEndOfASupplierShopLoadsTheNextPage() {
        registerAndLogin("13711110012", "abc123");
        List<JSONObject> catalogue = (List<JSONObject>) server.store.extra.get(SupplierTx.PRODUCTS);
        // Fourteen clones, S10 to S113, copy the first product's shop_id. S10 has the earliest
        // cre_time among them and is expected last in the list.
        for (int i = 0; i < 14; i++) {
            JSONObject product = (JSONObject) catalogue.get(0).clone();
            product.put("product_id", "S1" + i);
            product.put("cre_time", "2026-10-" + (10 + i) + " 10:00:00");
            catalogue.add(product);
        }
        // The count is taken after cloning, so it includes every clone that belongs to SP001.
        long inShop = catalogue.stream().filter(p -> "SP001".equals(p.getString("shop_id"))).count();
        SupplierShopActivity activity = SupplierShopTest.open("SP001");
        assertEquals(16, activity.products.size());

        pullUpAtTheEnd(activity.gridView, activity.refreshView);
        waitFor(() -> activity.products.size() == inShop);
        assertEquals("S10", activity.products.get((int) inShop - 1).productId);
    }
}
