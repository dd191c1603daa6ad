/*
 * Encodes text as a w by h QR bitmap with ZXing and, when given one, draws a logo scaled into its
 * centre.
 */
package com.syritec.yunkemeng.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/** QR codes with a logo drawn in the centre. */
public class QrcodeUtil {
    /** Returns null for empty content or when encoding fails, as BaseActivity.createQrBitmap. */
    public static Bitmap createQrcodeWithLogo(String content, int w, int h, Bitmap logo) {
        // Null or empty content returns null before any encoding.
        if (content == null || content.length() < 1) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The character set hint makes non-ASCII content, such as Chinese text, encode as
            // UTF-8.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A WriterException from encoding is caught below and also yields null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are row-major; with w = 300, module (10, 2) lands at index 2 * 300 +
                    // 10 = 610.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logo != null) {
                // The logo takes a fifth of the code's width and height, in the centre.
                int lw = w / 5, lh = h / 5;
                // With w = h = 300, lw = lh = 60, and the logo fills the rect from (120, 120) to
                // (180, 180).
                Rect dst = new Rect((w - lw) / 2, (h - lh) / 2, (w + lw) / 2, (h + lh) / 2);
                // A null source rect scales the whole logo into dst.
                new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
