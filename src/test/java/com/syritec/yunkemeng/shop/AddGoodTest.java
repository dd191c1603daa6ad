package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Adding a product (510830) lists it in the shop; editing (product_id) loads it first (510831). */
public class AddGoodTest extends MyTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addedProductIsListedAndEditable() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        int before = shopGoods(merId).size();
        AddGoodActivity a = Robolectric.buildActivity(AddGoodActivity.class).setup().get();
        type(a, R.id.goods_name_et, "桂花糕");
        type(a, R.id.goods_price_et, "12.5");
        type(a, R.id.goods_num_et, "8");
        type(a, R.id.goods_brok_et, "1");
        a.findViewById(R.id.right_tv).performClick();

        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(before + 1, shopGoods(merId).size());
        JSONObject added = shopGoods(merId).get(before);
        assertEquals("桂花糕", added.getString("product_name"));
        assertEquals("1250", added.getString("price"));
        assertEquals("100", added.getString("brokerage"));
        assertEquals("1", added.getString("status"));

        Intent edit = new Intent().putExtra("product_id", added.getString("product_id"));
        AddGoodActivity e = Robolectric.buildActivity(AddGoodActivity.class, edit).setup().get();
        waitFor(() -> "桂花糕".equals(((EditText) e.findViewById(R.id.goods_name_et)).getText().toString()));
        assertTrue(((EditText) e.findViewById(R.id.goods_price_et)).getText().toString().startsWith("12.5"));
    }
}
