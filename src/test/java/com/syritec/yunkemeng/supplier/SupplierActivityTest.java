/*
 * Exercises SupplierActivity, the list of all suppliers' products. The static helpers open the
 * screen with an intent and wait until loadingView is gone. They also read a product's name and
 * tick a product by clicking the select control on a cell built by productAdapter. AddRefusedTest,
 * CategorySearchTest and SupplierRefreshTest reuse these helpers. The tests cover price sort and
 * search, an empty search, entering a supplier's shop from a product detail, the category popup
 * filter, and a batch add followed by a favourite.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.shop.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.SupplierTx;

/** All suppliers' products — sort, search, a product's shop, category filter, batch add (510501), favourite (510406). */
public class SupplierActivityTest extends AppTestBase {

    static SupplierActivity open(Intent intent) {
        SupplierActivity activity = Robolectric.buildActivity(SupplierActivity.class, intent).setup().get();
        // Opening waits for the first load, so callers can read products at once.
        waitLoaded(activity);
        return activity;
    }

    static void waitLoaded(SupplierActivity activity) {
        // loadingView turning GONE marks the end of a load, so callers call waitLoaded again after
        // each action that reloads.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
    }

    static String name(SupplierActivity activity, int i) {
        return activity.products.get(i).name;
    }

    static void tick(SupplierActivity activity, int index) {
        // getView with a null convertView builds a fresh cell bound to index, and clicking its
        // select control ticks that product through the cell's listener.
        activity.productAdapter.getView(index, null, activity.productGridView)
                .findViewById(R.id.provide_img_select).performClick();
    }

    @Test
    public void sortsByPriceAndSearches() {
        registerAndLogin("13711110005", "abc123");
        SupplierActivity activity = open(new Intent());
        assertEquals(10, activity.products.size());

        // One click on price_rl orders by price descending, so the first product is the
        // highest-priced one in the seeded data.
        activity.findViewById(R.id.price_rl).performClick();
        waitLoaded(activity);
        assertEquals("不粘炒锅", name(activity, 0));
        assertEquals("desc", activity.orderDirection);

        activity.searchEdit.setText("苹果");
        // Calling onEditorAction with IME_ACTION_SEARCH submits the text as the keyboard's search
        // key would.
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitLoaded(activity);
        assertEquals(1, activity.products.size());
        assertEquals("红富士苹果 5斤", name(activity, 0));
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyView() {
        registerAndLogin("13711110013", "abc123");
        SupplierActivity activity = open(new Intent());
        activity.searchEdit.setText("无此商品");
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitLoaded(activity);
        assertEquals(View.VISIBLE, activity.noDataView.getVisibility());
    }

    @Test
    public void aProductsDetailEntersItsSuppliersShop() {
        registerAndLogin("13711110020", "abc123");
        SupplierActivity activity = open(new Intent());
        // Clicking position 0 opens the product's detail for a result.
        activity.onItemClick(null, null, 0, 0);
        Intent toDetail = shadowOf(activity).getNextStartedActivityForResult().intent;
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();

        detail.findViewById(R.id.right_tv).performClick(); // 进入店铺
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(SupplierShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop opened from the detail is the clicked product's own shop.
        assertEquals(activity.products.get(0).shopId, shop.getStringExtra("shop_id"));
    }

    @Test
    public void filtersByACategoryPickedInThePopup() {
        registerAndLogin("13711110006", "abc123");
        SupplierActivity activity = open(new Intent());
        waitFor(() -> activity.categories.size() == 3);

        activity.findViewById(R.id.assortment_tv).performClick();
        assertEquals(true, activity.categoryPopup.isShowing());
        // Item 1 in the popup is category C20, and picking it closes the popup and reloads the
        // list.
        activity.categoryListView.performItemClick(null, 1, 1);
        waitLoaded(activity);

        assertFalse(activity.categoryPopup.isShowing());
        assertEquals("C20", activity.categoryId);
        assertEquals(3, activity.products.size());
        for (Object p : activity.products) {
            assertEquals("SP002", ((ProductItem) p).shopId);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addsTheTickedProductsAndFavouritesTheShop() {
        String merId = registerAndLogin("13711110007", "abc123");
        // With a shop_id extra, the list is limited to SP003's four products, and number_tv shows
        // the shop's favourite count as "(1)".
        SupplierActivity activity = open(new Intent().putExtra("shop_id", "SP003"));
        assertEquals(4, activity.products.size());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.number_tv)).getText().toString());

        // nothing ticked: confirm sends nothing
        ShadowToast.reset();
        activity.findViewById(R.id.confirm_ll).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        ProductItem first = activity.products.get(0);
        ProductItem second = activity.products.get(1);
        tick(activity, 0);
        tick(activity, 1);
        // The count label reflects the two ticks before any request is sent.
        assertEquals("已选2件", ((TextView) activity.findViewById(R.id.select_number_tv)).getText().toString());
        activity.findViewById(R.id.confirm_ll).performClick();
        // The test waits for the second product's flag and then checks the first without waiting,
        // so both flags are expected to be set by the time the second is.
        waitFor(() -> "1".equals(second.added));
        assertEquals("1", first.added);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(BrandHomeTest.shopGood(merId, first.productId));
        assertNotNull(BrandHomeTest.shopGood(merId, second.productId));

        // On this shop screen a click on assortment_tv is what raises the favourite count:
        // number_tv moves to "(2)" and the server's fav_count to "2".
        activity.findViewById(R.id.assortment_tv).performClick();
        waitFor(() -> "(2)".equals(((TextView) activity.findViewById(R.id.number_tv)).getText().toString()));
        // SupplierTx.SHOPS maps a shop id to that shop's record on the stub server.
        Map<String, JSONObject> shops = (Map<String, JSONObject>) server.store.extra.get(SupplierTx.SHOPS);
        assertEquals("2", shops.get("SP003").getString("fav_count"));
    }
}
