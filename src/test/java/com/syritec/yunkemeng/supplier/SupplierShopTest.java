package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.shop.GoodsDetailActivity;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job 2: a supplier's shop (510503), adding a product (510501), favouriting (510406), calling, a product. */
public class SupplierShopTest extends AppTestBase {

    static SupplierShopActivity open(String shopId) {
        Intent intent = new Intent().putExtra("shop_id", shopId);
        SupplierShopActivity activity = Robolectric.buildActivity(SupplierShopActivity.class, intent).setup().get();
        waitFor(() -> activity.recordCount > 0 && activity.refreshView.getVisibility() == View.VISIBLE);
        return activity;
    }

    static View cell(SupplierShopActivity activity, int index) {
        return activity.adapter.getView(index, null, activity.gridView);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shopListsItsProductsAddsFavouritesCallsAndOpensAProduct() {
        String merId = registerAndLogin("13711110003", "abc123");
        SupplierShopActivity activity = open("SP001");
        assertEquals(3, activity.products.size());
        assertEquals("鲜果直供", ((TextView) activity.findViewById(R.id.head_text_title)).getText().toString());

        ProductItem first = (ProductItem) activity.products.get(0);
        cell(activity, 0).findViewById(R.id.provide_img_select).performClick();
        waitFor(() -> "1".equals(first.added));
        assertNotNull(BrandHomeTest.shopGood(merId, first.productId));

        activity.headerView.findViewById(R.id.imgv_collect).performClick();
        waitFor(() -> activity.collectCount == 1);
        List<JSONObject> mine = ((Map<String, List<JSONObject>>) server.store.extra.get("my.collections")).get(merId);
        assertEquals("SP001", mine.get(0).getString("shop_id"));

        activity.headerView.findViewById(R.id.phone_icon_iv).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        activity.onItemClick(null, null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ProductItem) activity.products.get(1)).productId, detail.getStringExtra("product_id"));
    }

    @Test
    public void selectedCountFollowsTheTicksWhenTheAddGetsNoReply() {
        registerAndLogin("13711110004", "abc123");
        SupplierShopActivity activity = open("SP002");
        TextView count = (TextView) activity.findViewById(R.id.select_number_tv);
        ProductItem first = (ProductItem) activity.products.get(0);

        AppConfig.serverUrl = "http://127.0.0.1:1/";
        ShadowToast.reset();
        cell(activity, 0).findViewById(R.id.provide_img_select).performClick();
        assertEquals("已选1件", count.getText().toString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("0", first.added);

        cell(activity, 0).findViewById(R.id.provide_img_selected).performClick();
        assertEquals("已选0件", count.getText().toString());
    }
}
