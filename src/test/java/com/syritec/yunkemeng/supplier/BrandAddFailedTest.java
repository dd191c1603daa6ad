package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.widget.BrandNavDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Refusal;

/** A refused 510501 leaves the product's added state as it was and shows no "go to my shop" dialog. */
public class BrandAddFailedTest extends AppTestBase {

    @Test
    public void refusedAddLeavesTheProductUnchanged() {
        registerAndLogin("13711110002", "abc123");
        server.on("510501", c -> {
            throw new Refusal("01500", "商品已下架");
        });
        BrandActivity activity = Robolectric.buildActivity(BrandActivity.class).setup().get();
        waitFor(() -> activity.goodsItems.size() == 3);
        ProductItem item = (ProductItem) ((BrandCategory) activity.goodsItems.get(0)).products.get(0);

        BrandHomeTest.addToggle(activity, 0, 0).performClick();
        // the progress dialog of the 510501 request closes once the reply is handled
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("0", item.added);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BrandNavDialog);
    }
}
