/*
 * Walks one new product and one seeded product through my shop, the add/edit form and goods
 * management, checking the app lists and the server store after each step. List rows are read by
 * asking each adapter for a fresh view at its data position, so the checks see what the adapter
 * would draw. Screens started for result are built from the recorded intent, and their outcome is
 * fed back to my shop through receiveResult. After that, the test waits for my shop's reloaded
 * names.
 */
package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A product added in the app (510830) shows in my shop (510400) and in goods management (510810); delisting
 * and deleting it (510811) change both lists. 编辑 in my shop: refused when edit_acc is "0", else the
 * product opens with its values and only what was changed changes (510830).
 */
public class AddGoodTest extends MyTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * index counts data rows only; adding the header count turns it into an adapter position. A
     * null convertView makes the adapter inflate a new row.
     */
    private static View row(Activity a, int listId, int index) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** The rows of a list as "name" (my shop) or "name status" (goods management). */
    private static List<String> rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        // The loop runs over the adapter count minus headers, so the header rows are never read as
        // products.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            View row = row(a, listId, i);
            // The two lists use different name views. goods_lv is goods management, whose rows
            // also have a status view, giving for example "桂花糕 已上架"; my shop rows have no status
            // view and give the name alone.
            TextView name = (TextView) row.findViewById(listId == R.id.goods_lv ? R.id.goods_name_tv : R.id.goodname_tv);
            TextView status = (TextView) row.findViewById(R.id.goods_status_tv);
            rows.add(name.getText() + (status == null ? "" : " " + status.getText()));
        }
        return rows;
    }

    /**
     * dian_03 starts goods management for result. The wait ends when either one product has loaded
     * or the empty view shows, which covers the callers here, who have at most one product.
     */
    private static GoodsManagerActivity openManager(MyShopActivity shop) {
        shop.findViewById(R.id.dian_03).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        GoodsManagerActivity m = Robolectric.buildActivity(GoodsManagerActivity.class, started.intent).setup().get();
        waitFor(() -> m.goodsList.size() == 1 || m.findViewById(R.id.not_goods_ll).getVisibility() == View.VISIBLE);
        return m;
    }

    /** Back from a screen started for result: my shop reloads its first page. */
    private static void back(MyShopActivity shop, Intent started, int result, List<String> expected) {
        // The result carries no data intent; the wait then holds until my shop's list matches the
        // expected names in order.
        shadowOf(shop).receiveResult(started, result, null);
        waitFor(() -> expected.equals(rows(shop, R.id.goodlist_lv)));
    }

    @Test
    public void addedProductShowsInBothListsAndLeavesThemWhenDelistedAndDeleted() {
        String merId = registerAndLogin("13755550010", "abc123");
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        // A new shop is named after the mobile number plus 的微店; waiting for that name shows my
        // shop has loaded before the product is added.
        waitFor(() -> "13755550010的微店".equals(((TextView) shop.findViewById(R.id.shopname_tv)).getText().toString()));

        // 新增商品 → 添加精品 → AddGoodActivity → 保存
        shop.findViewById(R.id.dian_04).performClick();
        // dian_04 opens a dialog whose widget_add_good entry starts the form for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_add_good).performClick();
        Intent toAdd = shadowOf(shop).getNextStartedActivityForResult().intent;
        AddGoodActivity a = Robolectric.buildActivity(AddGoodActivity.class, toAdd).setup().get();
        type(a, R.id.goods_name_et, "桂花糕");
        type(a, R.id.goods_price_et, "12.5");
        type(a, R.id.goods_num_et, "8");
        type(a, R.id.goods_brok_et, "1");
        a.findViewById(R.id.right_tv).performClick();
        waitFor(a::isFinishing);
        JSONObject added = shopGoods(merId).get(0);
        // The form stores amounts in hundredths: "12.5" is sent as "1250", and a brokerage of "1"
        // as "100".
        assertEquals("1250", added.getString("price"));
        assertEquals("100", added.getString("brokerage"));
        // The form's own result code is passed back, as my shop would receive it after the form
        // finishes.
        back(shop, toAdd, shadowOf(a).getResultCode(), List.of("桂花糕"));
        assertEquals(List.of("桂花糕 已上架"), rows(openManager(shop), R.id.goods_lv));

        // 下架 in my shop: gone there, delisted in goods management
        row(shop, R.id.goodlist_lv, 0).findViewById(R.id.undercarriage_ll).performClick();
        waitForToast("下架成功!");
        // Checked right after the toast: delisting removes the row from my shop at once, while
        // goods management still lists it as 已下架.
        assertTrue(rows(shop, R.id.goodlist_lv).isEmpty());
        GoodsManagerActivity m = openManager(shop);
        assertEquals(List.of("桂花糕 已下架"), rows(m, R.id.goods_lv));

        // listed again in goods management (batch, one row ticked), back in my shop
        m.findViewById(R.id.batch_manage_ll).performClick();
        // In batch mode, clicking a row ticks it instead of opening it.
        row(m, R.id.goods_lv, 0).performClick();
        m.findViewById(R.id.grounding_ll).performClick();
        confirm();
        waitFor(() -> List.of("桂花糕 已上架").equals(rows(m, R.id.goods_lv)));
        // The result is RESULT_CANCELED, yet my shop still reloads, and the relisted product
        // appears there again.
        back(shop, m.getIntent(), Activity.RESULT_CANCELED, List.of("桂花糕"));

        // 删除 in my shop: gone from both lists and from the shop
        row(shop, R.id.goodlist_lv, 0).findViewById(R.id.remove_good_ll).performClick();
        waitForToast("删除成功!");
        assertTrue(rows(shop, R.id.goodlist_lv).isEmpty());
        // After deletion the store no longer holds the product, not just a delisted copy.
        assertNull(good(merId, added.getString("product_id")));
        assertTrue(rows(openManager(shop), R.id.goods_lv).isEmpty());
    }

    @Test
    public void editFromMyShopChangesTheProduct() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        // G000002 is listed so that it shows in my shop, but edit_acc "0" forbids editing it.
        good(merId, "G000002").put("status", "1");
        good(merId, "G000002").put("edit_acc", "0");
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        // My shop lists G000001 at row 0 and G000002 at row 1, the order the last check also
        // expects.
        waitFor(() -> rows(shop, R.id.goodlist_lv).size() == 2);
        row(shop, R.id.goodlist_lv, 1).findViewById(R.id.edit_shop_ll).performClick();
        // The refused edit starts no screen, so the next started-for-result intent below comes
        // from row 0.
        waitForToast("该商品不可编辑");

        row(shop, R.id.goodlist_lv, 0).findViewById(R.id.edit_shop_ll).performClick();
        Intent edit = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("G000001", edit.getStringExtra("product_id"));
        AddGoodActivity e = Robolectric.buildActivity(AddGoodActivity.class, edit).setup().get();
        // the form opens with the product's values; only the price is changed
        assertEquals("手工蜂蜜 500g", ((EditText) e.findViewById(R.id.goods_name_et)).getText().toString());
        // A stored brokerage of 500 hundredths is shown as "5.00".
        assertEquals("5.00", ((EditText) e.findViewById(R.id.goods_brok_et)).getText().toString());
        type(e, R.id.goods_price_et, "120");
        e.findViewById(R.id.right_tv).performClick();
        waitFor(e::isFinishing);
        JSONObject saved = good(merId, "G000001");
        // Only the price was typed: "120" becomes "12000". num and brokerage keep their stored
        // "50" and "500", so the untouched fields were sent back as loaded.
        assertEquals("12000", saved.getString("price"));
        assertEquals("50", saved.getString("num"));
        assertEquals("500", saved.getString("brokerage"));
        back(shop, edit, shadowOf(e).getResultCode(), List.of("手工蜂蜜 500g", "紫砂茶杯"));
    }
}
