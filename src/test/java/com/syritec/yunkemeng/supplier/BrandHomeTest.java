/*
 * Holds helpers shared by the supplier tests and one test of the brand home. addToggle renders a
 * category row through the list's adapter and picks out one product's add control. shopGood looks
 * a product up in the stub server's per-merchant list of shop goods. The test loads BrandActivity,
 * checks the loaded ads, categories and products, and adds the first product. It expects the added
 * flag to turn "1", the server to hold the good and a BrandNavDialog to be shown.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.widget.BrandNavDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The brand home (510808) and adding a product to my shop (510501); SupplierShopTest removes one. */
public class BrandHomeTest extends AppTestBase {

    static View addToggle(BrandActivity activity, int category, int product) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The position is offset by the header count because the adapter a ListView returns counts
        // its header views first; with one header, category 0 is at position 1.
        View row = list.getAdapter().getView(category + list.getHeaderViewsCount(), null, list);
        android.view.ViewGroup grid = (android.view.ViewGroup) row.findViewById(R.id.brand_products_gl);
        // Products are children of the row's brand_products_gl group in list order, so index
        // product is the product's position within the category.
        return grid.getChildAt(product).findViewById(R.id.brand_add_tv);
    }

    @SuppressWarnings("unchecked")
    static JSONObject shopGood(String merId, String productId) {
        // "shop.goods" maps a merchant id to that merchant's goods. A missing map or a missing
        // merchant gives an empty list, so the method returns null instead of throwing.
        Map<String, List<JSONObject>> goods = (Map<String, List<JSONObject>>) server.store.extra.get("shop.goods");
        for (JSONObject g : goods == null || goods.get(merId) == null ? java.util.Collections.<JSONObject>emptyList()
                : goods.get(merId)) {
            // The first good whose product_id matches is returned; null means the merchant's shop
            // does not hold the product.
            if (productId.equals(g.getString("product_id"))) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void homeListsCategoriesAndAddsAProductToMyShop() {
        String merId = registerAndLogin("13711110001", "abc123");
        BrandActivity activity = Robolectric.buildActivity(BrandActivity.class).setup().get();
        waitFor(() -> activity.categories.size() == 3);

        assertEquals(2, activity.adItems.size());
        BrandCategory first = activity.categories.get(0);
        assertEquals("食品生鲜", first.name);
        assertEquals(3, first.products.size());
        ProductItem item = first.products.get(0);
        assertEquals("0", item.added);

        addToggle(activity, 0, 0).performClick();
        // The flag flips only after the 510501 reply is handled, so the test waits for it before
        // checking the server and the dialog.
        waitFor(() -> "1".equals(item.added));
        assertNotNull(shopGood(merId, item.productId));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BrandNavDialog);
    }
}
