/*
 * Builds one product's QR card from intent extras, then checks both the drawn code and the saved
 * file. The code bitmap is sized in dp, so its width is compared with 200 times the display
 * density. Saving goes through the right_tv popup and writes a PNG whose path, exposed as
 * shareImage, lies under the directory sdcardFile gives.
 */
package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** A product's QR card: the code of pdt_url is drawn; 保存二维码 writes the card as a PNG. */
public class GoodsQrcodeTest extends MyTestSupport {

    @Test
    public void codeIsDrawnAndSaved() {
        // The directory is resolved before the activity starts, so the saved path can be checked
        // against it.
        File dir = sdcardFile("");
        login(SEEDED_MOBILE, SEEDED_PWD);
        Intent intent = new Intent().putExtra("pdt_url", "http://127.0.0.1/p/1").putExtra("shop_name", "云客盟示例微店")
                .putExtra("goods_name", "手工蜂蜜 500g");
        GoodsQrcodeActivity a = Robolectric.buildActivity(GoodsQrcodeActivity.class, intent).setup().get();
        // the product's own code (200 dp), not the shop card's (160 dp)
        Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
        // Width is 200 dp converted to pixels; for example, a density of 1.0 gives 200 px, whereas
        // the shop card's 160 dp code would give 160.
        assertEquals((int) (200 * a.getResources().getDisplayMetrics().density), code.getWidth());

        a.findViewById(R.id.right_tv).performClick();
        latestPopup().getContentView().findViewById(R.id.save_qr_ll).performClick();

        waitForToast("保存成功，请到相册中查看");
        // A nonzero length shows the card was actually written, not just named.
        assertTrue(new File(a.shareImage).length() > 0);
        assertTrue(a.shareImage.startsWith(dir.getAbsolutePath()));
    }
}
