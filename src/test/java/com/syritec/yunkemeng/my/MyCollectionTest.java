/*
 * Collects a shop through the supplier shop screen, then checks that the collections screen lists
 * it. Deleting it through the swipe menu must clear both the server's store and the screen's list.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.supplier.SupplierShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MyTx;

/** My collections: a shop collected in the supplier's shop screen (510406) is listed; the swipe menu's "删除" removes it. */
public class MyCollectionTest extends MyTestSupport {

    @Test
    public void collectedShopIsListedAndDeleted() {
        String merId = registerAndLogin("13755550003", "abc123");
        // collected in the supplier's shop screen (510406)
        SupplierShopActivity shop = Robolectric.buildActivity(SupplierShopActivity.class,
                new Intent().putExtra("shop_id", "SP001")).setup().get();
        // Waits until the shop title has loaded before collecting, so the collect click acts on a
        // loaded shop.
        waitFor(() -> "鲜果直供".equals(((TextView) shop.findViewById(R.id.head_text_title)).getText().toString()));
        shop.findViewById(R.id.imgv_collect).performClick();
        waitForToast("收藏成功");

        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> a.items.size() == 1);
        SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.collection_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("鲜果直供", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());

        // Opening the row's menu creates a popup. Its first child is the first menu button, which
        // deletes the entry.
        list.openMenu(0);
        ((LinearLayout) latestPopup().getContentView()).getChildAt(0).performClick();

        waitForToast("删除成功!");
        // The server's store is checked directly, so the deletion is known to have reached the
        // server and not only the UI.
        assertTrue(MyTx.collections(server.store, merId).isEmpty());
        waitFor(() -> a.items.isEmpty());
    }
}
