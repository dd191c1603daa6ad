package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MyTx;

/** My collections: a shop collected with 510406 is listed; the swipe menu's "删除" removes it. */
public class MyCollectionTest extends MyTestSupport {

    @Test
    public void collectedShopIsListedAndDeleted() {
        String merId = registerAndLogin("13755550003", "abc123");
        assertEquals(ApiClient.CODE_OK, sendKeySigned("510406", "shop_id", "SP001").code);
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> a.items.size() == 1);
        assertEquals("鲜果直供", a.items.get(0).name);

        SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.collection_lv);
        list.openMenu(0);
        ((LinearLayout) latestPopup().getContentView()).getChildAt(0).performClick();

        waitForToast("删除成功!");
        assertTrue(MyTx.collections(server.store, merId).isEmpty());
        waitFor(() -> a.items.isEmpty());
    }
}
