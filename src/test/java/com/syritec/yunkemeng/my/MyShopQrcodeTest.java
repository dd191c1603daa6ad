/*
 * Opens the shop QR card with a shop name and URL in the intent and checks the contact line. It
 * then chooses save from the share popup and checks that a non-empty PNG named after the shop was
 * written.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The shop's QR card: "分享" → 保存二维码 writes the card as <shop_name>.png. */
public class MyShopQrcodeTest extends MyTestSupport {

    @Test
    public void saveWritesTheShopCard() {
        // The file name is the shop_name extra plus ".png", so it must match the name put into the
        // intent.
        File png = sdcardFile("云客盟示例微店.png");
        png.delete();
        login(SEEDED_MOBILE, SEEDED_PWD);
        Intent intent = new Intent().putExtra("shop_name", "云客盟示例微店").putExtra("shop_url", "http://127.0.0.1/shop");
        MyShopQrcodeActivity a = Robolectric.buildActivity(MyShopQrcodeActivity.class, intent).setup().get();
        assertEquals("联系电话：" + SEEDED_MOBILE, ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());

        a.findViewById(R.id.right_tv).performClick();
        // The share popup is the latest PopupWindow, and its save_qr_ll entry starts the save.
        latestPopup().getContentView().findViewById(R.id.save_qr_ll).performClick();

        waitForToast("保存成功，请到相册中查看");
        assertTrue(png.length() > 0);
    }
}
