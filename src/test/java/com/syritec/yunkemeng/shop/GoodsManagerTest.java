/*
 * Exercises goods management for the seeded shop and for a new merchant with many products. open
 * builds the screen from a shop id and share extras. Because each action is answered
 * asynchronously, the tests wait on the activity's goodsList or on the server store. The cases
 * covered are the filter popup, batch delist and delete through the confirm dialog, a row's own
 * shelf toggle, select-all skipping the trailing loading row, a QQ share that ends in a toast, and
 * the screen closing when given no shop id.
 */
package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/** Goods management (510810 / 510811): filter, batch change through the confirm dialog, a row's own shelf toggle. */
public class GoodsManagerTest extends MyTestSupport {

    private static GoodsManagerActivity open(String shopId) {
        Intent intent = new Intent().putExtra("shop_id", shopId).putExtra("shop_short_url", "http://127.0.0.1/s")
                .putExtra("shop_name", "云客盟示例微店").putExtra("shop_url", "http://127.0.0.1/s");
        return Robolectric.buildActivity(GoodsManagerActivity.class, intent).setup().get();
    }

    /**
     * Unlike the row helper in AddGoodTest, there is no header offset; index is passed straight to
     * the adapter.
     */
    private static View row(GoodsManagerActivity a, int index) {
        ListView list = (ListView) a.findViewById(R.id.goods_lv);
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void filterBatchDelistAndRowToggle() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        GoodsManagerActivity a = open("S000001");
        // The seeded shop holds two products, G000001 and G000002.
        waitFor(() -> a.goodsList.size() == 2);

        a.findViewById(R.id.right_tv).performClick();
        // The type_6 filter leaves one product and retitles the screen 已上架; type_1 brings both
        // back.
        latestPopup().getContentView().findViewById(R.id.type_6).performClick();
        waitFor(() -> a.goodsList.size() == 1);
        assertEquals("已上架", ((TextView) a.findViewById(R.id.head_text_title)).getText().toString());
        a.findViewById(R.id.right_tv).performClick();
        latestPopup().getContentView().findViewById(R.id.type_1).performClick();
        waitFor(() -> a.goodsList.size() == 2);

        a.findViewById(R.id.batch_manage_ll).performClick();
        a.findViewById(R.id.select_all_ll).performClick();
        // With every row selected, delist covers both products in one request once confirmed.
        a.findViewById(R.id.undercarriage_ll).performClick();
        confirm();
        // the app has handled the batch reply (one request at a time) before the row's own toggle
        waitFor(() -> "0".equals(a.goodsList.get(0).status));
        assertEquals("0", good(merId, "G000001").getString("status"));
        assertEquals("0", good(merId, "G000002").getString("status"));

        // The row toggle acts on G000002 alone and, unlike the batch action, needs no confirm.
        row(a, 1).findViewById(R.id.shelf_tv).performClick();
        waitFor(() -> "1".equals(good(merId, "G000002").getString("status")));
        waitFor(() -> "1".equals(a.goodsList.get(1).status));
    }

    @Test
    public void selectAllSkipsTheLoadingRow() {
        String merId = registerAndLogin("13755550007", "abc123");
        // With 16 products, goodsList holds 16 entries but the last has id "-1", so the page shows
        // 15 products followed by a loading row.
        addListedGoods(merId, 16);
        GoodsManagerActivity a = open(server.store.merchants.get(merId).getString("shop_id"));
        waitFor(() -> a.goodsList.size() == 16);
        assertEquals("-1", a.goodsList.get(15).id);

        a.findViewById(R.id.batch_manage_ll).performClick();
        a.findViewById(R.id.select_all_ll).performClick();
        // Select-all ticks 15 entries, leaving out the "-1" row.
        assertEquals(15, a.selectedGoods.size());
        a.findViewById(R.id.delete_ll).performClick();
        confirm();

        waitFor(() -> shopGoods(merId).size() == 1);
        assertEquals(1, a.goodsList.size());
        // After deleting the 15 products, only the loading row remains in the list, while X15,
        // which wasn't on the page, stays in the store.
        assertEquals("-1", a.goodsList.get(0).id);
        assertNotNull(good(merId, "X15"));
    }

    @Test
    public void qqShareWhenTheGalleryRefusesTheImage() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        // Registers ShopSettingsTest's DeviceImages provider under the "media" authority, so the
        // share's gallery calls reach it.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(ShopSettingsTest.DeviceImages.class));
        GoodsManagerActivity a = open("S000001");
        a.findViewById(R.id.share_shop_ll).performClick();
        latestPopup().getContentView().findViewById(R.id.qq_share_ll).performClick();
        waitForToast("未安装QQ或QQ版本太低，不支持好友分享！");
    }

    @Test
    public void withoutAShopIdTheScreenCloses() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        // A null shop_id extra makes the screen show a toast and finish without loading.
        GoodsManagerActivity a = open(null);
        waitForToast("店铺不存在！");
        assertTrue(a.isFinishing());
    }
}
