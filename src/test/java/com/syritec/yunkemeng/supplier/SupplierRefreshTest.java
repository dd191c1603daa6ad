package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;

import org.junit.Test;

import java.util.List;

import stubserver.SupplierTx;

/** Job 3: pulling the product grid down reloads page 1 (HeaderRefreshListener2). */
public class SupplierRefreshTest extends AppTestBase {

    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 300, 600, 900, 1200};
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
        assertEquals(10, activity.products.size());

        List<JSONObject> catalogue = (List<JSONObject>) server.store.extra.get(SupplierTx.PRODUCTS);
        JSONObject product = (JSONObject) catalogue.get(0).clone();
        product.put("product_id", "P011");
        product.put("product_name", "新品上架");
        product.put("cre_time", "2026-12-31 10:00:00");
        catalogue.add(product);

        pullDown(activity.refreshView);
        waitFor(() -> activity.products.size() == 11);
        assertEquals("新品上架", SupplierActivityTest.name(activity, 0));
    }
}
