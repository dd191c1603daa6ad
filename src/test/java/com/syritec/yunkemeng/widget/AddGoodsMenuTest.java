/*
 * Builds a shop screen after registerAndLogin, taps the view that opens the menu dialog, then taps
 * its add-goods entry. It checks that the dialog closed and that AddGoodActivity was started for a
 * result with request code 1.
 */
package com.syritec.yunkemeng.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.shop.AddGoodActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The shop's "新增商品" menu: the entry picked in AddGoodsDialog reaches the shop's listener, and the dialog closes. */
public class AddGoodsMenuTest extends AppTestBase {

    @Test
    public void pickingAddGoodOpensTheAddGoodScreen() {
        registerAndLogin("13722220001", "abc123");
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        shop.findViewById(R.id.dian_04).performClick();
        // getLatestDialog is null if the tap showed no dialog, and the next line then throws.
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.widget_add_good).performClick();

        assertFalse(dialog.isShowing());
        // This is null if nothing was started with startActivityForResult, which fails the test on
        // the next line.
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(AddGoodActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }
}
