/*
 * Adds ten products to the stub server, opens the supplier screen and waits for its grid to list
 * 16 items. It scrolls the grid to the end, drags upward on the refresh view and waits for the
 * count to reach 20.
 */
package com.syritec.yunkemeng.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.supplier.SupplierActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.SupplierTx;

/** Pulling the product grid up at its end loads the next page (the footer's listener). */
public class PullToRefreshTest extends AppTestBase {

    /**
     * Sends one down, a move every 20 pixels upward and an up at toY, all at the view's horizontal
     * middle and with one timestamp.
     */
    static void drag(PullToRefreshView view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // From 110 to 10 the moves fall at 90, 70, 50, 30 and 10; if the step misses toY, only the
        // up reaches it.
        for (int y = fromY - 20; y >= toY; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullUpAtTheEndLoadsTheNextPage() {
        List<JSONObject> products = (List<JSONObject>) server.store.extra.get(SupplierTx.PRODUCTS);
        for (int i = 0; i < 10; i++) {
            // Copies the first ten products under the new ids PX0 to PX9, so the list must already
            // hold at least ten.
            JSONObject copy = (JSONObject) products.get(i).clone();
            copy.put("product_id", "PX" + i);
            products.add(copy);
        }
        registerAndLogin("13722220002", "abc123");
        SupplierActivity activity = Robolectric.buildActivity(SupplierActivity.class, new Intent()).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.supplier_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 16);
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view);
        grid.setSelection(15);
        waitFor(() -> grid.getLastVisiblePosition() == 15);

        drag(refresh, refresh.getHeight() - 10, 10);

        waitFor(() -> grid.getAdapter().getCount() == 20);
    }
}
