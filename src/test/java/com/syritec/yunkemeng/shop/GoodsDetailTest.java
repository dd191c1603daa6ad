/*
 * Opens the product detail screen from hand-built intents and clicks its stock and shelf toggles,
 * checking the server's product record and the on-screen label after each reply. The first test
 * takes one product through stock-in, listing, and a confirmed stock-out that removes it, then
 * closes the screen. The second starts with no status, back or shop extras and still lists the
 * product.
 */
package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Product detail: stock in/out (510501, stock-out confirmed), listing (510811), 进入店铺 back to the shop. */
public class GoodsDetailTest extends MyTestSupport {

    @Test
    public void stockInListStockOut() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        // pro_status "0" is the starting state the toggles work from; the url "about:blank" keeps
        // the detail web view from loading a real page.
        Intent intent = new Intent().putExtra("product_id", "P001").putExtra("back", true).putExtra("shop_id", "SP001")
                .putExtra("pro_status", "0").putExtra("url", "about:blank").putExtra("added", "0");
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();

        // Stock-in needs no confirm; the record's status becomes "0".
        a.findViewById(R.id.linear_in_out).performClick();
        waitForToast("入库成功");
        assertEquals("0", good(merId, "P001").getString("status"));

        a.findViewById(R.id.linear_up_down).performClick();
        waitForToast("上架成功");
        assertEquals("1", good(merId, "P001").getString("status"));

        // The same toggle now stocks out, and unlike stock-in it waits for confirm before sending.
        a.findViewById(R.id.linear_in_out).performClick();
        confirm();
        waitForToast("出库成功");
        assertNull(good(merId, "P001"));
        // With the product gone, the shelf label goes back to offering 上架.
        assertEquals("上架", ((TextView) a.findViewById(R.id.text_up_down)).getText().toString());

        a.findViewById(R.id.right_tv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void listingWithoutStatusExtra() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        // Only product_id, url and added are given, so listing must work without the status and
        // shop extras.
        Intent intent = new Intent().putExtra("product_id", "P002").putExtra("url", "about:blank").putExtra("added", "0");
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        a.findViewById(R.id.linear_up_down).performClick();
        waitForToast("上架成功");
        assertEquals("1", good(UserSession.getInstance().getMerId(), "P002").getString("status"));
    }
}
