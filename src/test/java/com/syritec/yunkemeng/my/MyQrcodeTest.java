/*
 * Opens the invitation QR card for the seeded merchant and checks the mobile it shows. It then
 * decodes the QR bitmap with ZXing and compares the result with the server URL plus "invite/" plus
 * the mobile. Saving with storage mounted must write a non-empty PNG. With storage unmounted, the
 * save must report only failure. That test resets the static MyQrcodeActivity.canSave flag
 * afterwards.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** My invitation QR card: name, mobile, the QR code of the merchant's address; "保存" writes the card as a PNG. */
public class MyQrcodeTest extends MyTestSupport {

    @Test
    public void saveWritesTheCard() throws Exception {
        // sdcardFile marks external storage as mounted. Deleting the file first stops a PNG left
        // by an earlier run from passing the length check.
        File png = sdcardFile("myqrcode.png");
        png.delete();
        login(SEEDED_MOBILE, SEEDED_PWD);
        MyQrcodeActivity a = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
        assertEquals(SEEDED_MOBILE, ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());
        // The bitmap's pixels are copied into an int array, the input form RGBLuminanceSource
        // takes.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The PURE_BARCODE hint tells ZXing the image holds only the code with no surrounding
        // content, so detection is skipped.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(server.url() + "invite/" + SEEDED_MOBILE, decoded);

        a.findViewById(R.id.right_tv).performClick();

        waitForToast("保存成功，请到相册中查看");
        assertTrue(png.length() > 0);
        // A successful save leaves the static canSave flag true.
        assertTrue(MyQrcodeActivity.canSave);
    }

    @Test
    public void saveWithoutStorageSaysOnlyThatItFailed() {
        // Unmounted storage makes the save fail before any file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        login(SEEDED_MOBILE, SEEDED_PWD);
        MyQrcodeActivity a = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();

        a.findViewById(R.id.right_tv).performClick();

        waitForToast("保存失败");
        // The success toast must not appear alongside the failure toast.
        assertFalse(ShadowToast.showedToast("保存成功，请到相册中查看"));
        MyQrcodeActivity.canSave = true; // the flag is static: the next test starts as a new process would
    }
}
