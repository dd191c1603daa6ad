/*
 * Checks that when the stub server refuses transaction 510501, each add path leaves the product's
 * added flag at "0" and shows no success feedback. The @Before handler makes every 510501 throw a
 * Refusal with code "01500". The third test swaps in a refusal passed through signed(). The tests
 * open screens and press the add controls through helpers from BrandHomeTest, SupplierShopTest and
 * SupplierActivityTest, then wait for the request's progress dialog to close before asserting.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.widget.BrandNavDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Refusal;

/** A refused 510501 leaves the product's added state as it was: no "go to my shop" dialog, no "添加成功". */
public class AddRefusedTest extends AppTestBase {

    @Before
    public void refuseAdds() {
        // The handler is registered before each test's login, so every 510501 request the test
        // makes meets the refusal.
        server.on("510501", c -> {
            throw new Refusal("01500", "商品已下架");
        });
    }

    @Test
    public void refusedAddOnTheBrandHomeLeavesTheProductUnchanged() {
        registerAndLogin("13711110002", "abc123");
        BrandActivity activity = Robolectric.buildActivity(BrandActivity.class).setup().get();
        // Three categories mean the brand home's load reply has been applied, so the products
        // exist to be clicked.
        waitFor(() -> activity.categories.size() == 3);
        ProductItem item = activity.categories.get(0).products.get(0);

        BrandHomeTest.addToggle(activity, 0, 0).performClick();
        // the progress dialog of the 510501 request closes once the reply is handled
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // item is the object the activity's category holds, so any change the reply made would
        // show here.
        assertEquals("0", item.added);
        // The latest dialog is the closed progress dialog, not the BrandNavDialog that a
        // successful add shows in BrandHomeTest.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BrandNavDialog);
    }

    @Test
    public void refusedAddInASupplierShopLeavesTheProductUnchangedAndTheCountFollowsTheTicks() {
        String merId = registerAndLogin("13711110004", "abc123");
        SupplierShopActivity activity = SupplierShopTest.open("SP002");
        TextView count = (TextView) activity.findViewById(R.id.select_number_tv);
        ProductItem first = activity.products.get(0);

        // Toasts are reset so that one left over from registration or loading cannot break the
        // null check after the refusal.
        ShadowToast.reset();
        SupplierShopTest.cell(activity, 0).findViewById(R.id.provide_img_select).performClick();
        // The count follows the tick at once, before the 510501 reply arrives.
        assertEquals("已选1件", count.getText().toString());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", first.added);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server holds no shop good for this merchant and product.
        assertNull(BrandHomeTest.shopGood(merId, first.productId));

        // provide_img_selected is the control a ticked cell shows; clicking it unticks the
        // product, and the count drops to 0 even though the add was refused.
        SupplierShopTest.cell(activity, 0).findViewById(R.id.provide_img_selected).performClick();
        assertEquals("已选0件", count.getText().toString());
    }

    @Test
    public void signedRefusalsLeaveTheProductsUnchanged() {
        // This test answers 510501 with the same refusal passed through signed() with an empty
        // JSONObject, then runs all three add paths against it: the brand home toggle, a supplier
        // shop cell and a batch confirm.
        server.on("510501", c -> {
            throw new Refusal("01500", "商品已下架").signed(new JSONObject());
        });
        registerAndLogin("13711110017", "abc123");
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class).setup().get();
        waitFor(() -> brand.categories.size() == 3);
        ProductItem item = brand.categories.get(0).products.get(0);
        BrandHomeTest.addToggle(brand, 0, 0).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", item.added);

        SupplierShopActivity shop = SupplierShopTest.open("SP002");
        ProductItem first = shop.products.get(0);
        SupplierShopTest.cell(shop, 0).findViewById(R.id.provide_img_select).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", first.added);

        SupplierActivity all = SupplierActivityTest.open(new Intent());
        ProductItem ticked = all.products.get(0);
        // The batch path ticks the first product and then confirms, which sends the add for the
        // ticked products.
        SupplierActivityTest.tick(all, 0);
        all.findViewById(R.id.confirm_ll).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", ticked.added);
    }
}
