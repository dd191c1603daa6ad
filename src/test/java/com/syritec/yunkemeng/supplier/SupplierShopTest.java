/*
 * Tests SupplierShopActivity, one supplier's shop, against the stub server. open waits until a
 * record count has arrived and refreshView is visible, and cell builds a product cell through the
 * adapter. myShopGoods goes from MyShopActivity to GoodsManagerActivity, picks type_2 in the
 * filter popup and joins the goods' names. The tests cover: an add that shows in my shop and a
 * removal from the brand home; a favourite that shows in my collections; the shop title; the call
 * intent and product detail; the empty view; a missing phone number; and adds queued after a
 * failed request.
 */
package com.syritec.yunkemeng.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.model.CollectionItem;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.my.MyCollectionActivity;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.shop.GoodsDetailActivity;
import com.syritec.yunkemeng.shop.GoodsManagerActivity;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A supplier's shop (510503). A product added there (510501) shows in my shop's goods and is removed again
 * from the brand home; the favourited shop (510406) shows in my collections; the phone and a product.
 */
public class SupplierShopTest extends AppTestBase {

    static SupplierShopActivity open(String shopId) {
        Intent intent = new Intent().putExtra("shop_id", shopId);
        SupplierShopActivity activity = Robolectric.buildActivity(SupplierShopActivity.class, intent).setup().get();
        // Both conditions mark a finished load: a product count has arrived and the grid's
        // container is shown.
        waitFor(() -> activity.recordCount > 0 && activity.refreshView.getVisibility() == View.VISIBLE);
        return activity;
    }

    static View cell(SupplierShopActivity activity, int index) {
        return activity.adapter.getView(index, null, activity.gridView);
    }

    /** The names in my shop's goods list (my shop → 商品管理, filtered to 品牌分销), once loaded. */
    static String myShopGoods() {
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        TextView shopName = (TextView) shop.findViewById(R.id.shopname_tv);
        // A non-empty shop name shows my shop has loaded before its goods entry dian_03 is
        // clicked.
        waitFor(() -> shopName.getText().length() > 0);
        shop.findViewById(R.id.dian_03).performClick();
        GoodsManagerActivity goods = Robolectric.buildActivity(GoodsManagerActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) goods.findViewById(R.id.goods_lv);
        // Either rows or the visible empty view means the goods load has finished; the same wait
        // follows the filter change below.
        waitFor(() -> list.getAdapter().getCount() > 0 || goods.findViewById(R.id.not_goods_ll).getVisibility() == View.VISIBLE);
        goods.findViewById(R.id.right_tv).performClick();
        // The filter popup is read from the application's latest popup window, and type_2 is the
        // entry the comment above calls 品牌分销.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.type_2).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0 || goods.findViewById(R.id.not_goods_ll).getVisibility() == View.VISIBLE);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each name ends with ';', so goods A and B give "A;B;", and an empty list gives "".
            names.append(((GoodItem) list.getAdapter().getItem(i)).name).append(';');
        }
        return names.toString();
    }

    @Test
    public void addedProductShowsInMyShopUntilRemovedFromTheBrandHomeAndTheFavouriteInMyCollections() {
        String merId = registerAndLogin("13711110003", "abc123");
        SupplierShopActivity activity = open("SP001");
        assertEquals(3, activity.products.size());
        assertEquals("鲜果直供", ((TextView) activity.findViewById(R.id.head_text_title)).getText().toString());

        ProductItem first = activity.products.get(0);
        cell(activity, 0).findViewById(R.id.provide_img_select).performClick();
        waitFor(() -> "1".equals(first.added));
        assertNotNull(BrandHomeTest.shopGood(merId, first.productId));
        // The result is exactly the added product's name followed by ';', so the product is the
        // only one in this filter.
        assertEquals(first.name + ";", myShopGoods());

        activity.headerView.findViewById(R.id.imgv_collect).performClick();
        // collectCount reaching 1 shows the favourite reply has been handled before collections
        // are opened.
        waitFor(() -> activity.collectCount == 1);
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView collected = (ListView) collections.findViewById(R.id.collection_lv);
        waitFor(() -> collected.getAdapter().getCount() == 1);
        assertEquals("鲜果直供", ((CollectionItem) collected.getAdapter().getItem(0)).name);

        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class).setup().get();
        waitFor(() -> brand.categories.size() == 3);
        BrandCategory food = brand.categories.get(0);
        int index = 0;
        // The loop looks through category 0 of the brand home for the same product id; if none
        // matches, get throws IndexOutOfBoundsException and the test fails.
        while (!first.productId.equals(food.products.get(index).productId)) {
            index++;
        }
        ProductItem inBrand = food.products.get(index);
        assertEquals("1", inBrand.added);
        // Clicking the toggle on an added product removes it: the flag goes back to "0", the
        // server drops the good, and myShopGoods returns "".
        BrandHomeTest.addToggle(brand, 0, index).performClick();
        waitFor(() -> "0".equals(inBrand.added));
        assertNull(BrandHomeTest.shopGood(merId, first.productId));
        assertEquals("", myShopGoods());
    }

    @Test
    public void ownShopIsTitledWithTheShopsName() {
        login("13800000000", "123456");
        // The seeded account's own shop id is passed, so the title is that shop's name.
        Intent intent = new Intent().putExtra("shop_id", UserSession.getInstance().getShopId());
        SupplierShopActivity activity = Robolectric.buildActivity(SupplierShopActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.head_text_title);
        waitFor(() -> "云客盟示例微店".equals(title.getText().toString()));
    }

    @Test
    public void callsTheSupplierAndOpensAProduct() {
        registerAndLogin("13711110010", "abc123");
        SupplierShopActivity activity = open("SP001");

        activity.headerView.findViewById(R.id.phone_icon_iv).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's data is "tel:" followed by the shop's phone number.
        assertEquals("tel:13900000001", call.getDataString());

        // Clicking position 1 starts the detail with a plain start, carrying that product's
        // product_id.
        activity.onItemClick(null, null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.products.get(1).productId, detail.getStringExtra("product_id"));
    }

    @Test
    public void anEmptyShopShowsTheEmptyView() {
        registerAndLogin("13711110018", "abc123");
        // A newly registered account's own shop has no products, so the load ends on the empty
        // view.
        Intent intent = new Intent().putExtra("shop_id", UserSession.getInstance().getShopId());
        SupplierShopActivity activity = Robolectric.buildActivity(SupplierShopActivity.class, intent).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.noDataView.getVisibility());
    }

    @Test
    public void callIconDialsNothingWithoutANumber() {
        registerAndLogin("13711110015", "abc123");
        // Without a shop_id extra the screen has no phone number, and clicking the phone icon
        // starts nothing.
        SupplierShopActivity activity = Robolectric.buildActivity(SupplierShopActivity.class).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        activity.headerView.findViewById(R.id.phone_icon_iv).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void productsQueuedAfterAFailedAddAreAllAdded() {
        String merId = registerAndLogin("13711110016", "abc123");
        SupplierShopActivity activity = open("SP001");
        ProductItem second = activity.products.get(1);
        // The first add goes to a "down/" path and fails; the URL is restored before the second
        // click. The assertions expect the product ticked during the failure to be added along
        // with the second one.
        AppConfig.serverUrl = server.url() + "down/";
        cell(activity, 0).findViewById(R.id.provide_img_select).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppConfig.serverUrl = server.url();
        cell(activity, 1).findViewById(R.id.provide_img_select).performClick();
        waitFor(() -> "1".equals(second.added) && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(BrandHomeTest.shopGood(merId, activity.products.get(0).productId));
        assertNotNull(BrandHomeTest.shopGood(merId, second.productId));
    }
}
