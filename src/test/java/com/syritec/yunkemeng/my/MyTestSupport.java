/*
 * Provides static helpers for the my and shop tests. Some read Robolectric's shadows for toasts,
 * the latest dialog and the latest popup window. One mounts external storage and builds paths
 * under its yunkemeng folder. Others read and edit the goods the server's store keeps for a
 * merchant's shop. addListedGoods and good both work on the list that shopGoods returns.
 */
package com.syritec.yunkemeng.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.ShopTx;

/** Helpers shared by the my/ and shop/ tests. */
public abstract class MyTestSupport extends AppTestBase {
    /** The seeded merchant (stubs/seed.json "root"), verified, with the seeded shop ("shop"). */
    public static final String SEEDED_MOBILE = "13800000000";
    public static final String SEEDED_PWD = "123456";

    /**
     * Polls until a toast with this exact text has been shown at any point during the test, not
     * only the current one.
     */
    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses OK on the confirm dialog that is showing. */
    public static void confirm() {
        // There must be a latest dialog containing widget_confirm_ok, or the click has nothing to
        // act on.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm_ok).performClick();
    }

    public static PopupWindow latestPopup() {
        // Returns the most recently created PopupWindow across the whole application, so call it
        // right after the action that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static File sdcardFile(String name) {
        // Storage is marked mounted before the path is built, so the app's save code sees writable
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), "yunkemeng/" + name);
    }

    public static List<JSONObject> shopGoods(String merId) {
        return ShopTx.goods(server.store, merId);
    }

    /** Puts n listed goods X0..X(n-1) (商品0..) into the merchant's shop in the stand-in. */
    public static void addListedGoods(String merId, int n) {
        // Each good gets id X plus i and name 商品 plus i, with status "1" so it is listed. For
        // example, n = 2 adds X0 and X1.
        for (int i = 0; i < n; i++) {
            JSONObject g = new JSONObject(true);
            g.put("product_id", "X" + i);
            g.put("product_name", "商品" + i);
            g.put("price", "100");
            g.put("num", "1");
            g.put("brokerage", "10");
            g.put("pro_type", "1");
            g.put("status", "1");
            shopGoods(merId).add(g);
        }
    }

    /**
     * Scans the shop's goods in order and returns the first whose product_id matches, or null if
     * none does.
     */
    public static JSONObject good(String merId, String productId) {
        for (JSONObject g : shopGoods(merId)) {
            if (productId.equals(g.getString("product_id"))) {
                return g;
            }
        }
        return null;
    }
}
