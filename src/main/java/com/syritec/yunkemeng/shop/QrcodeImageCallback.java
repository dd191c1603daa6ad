/*
 * Renders the QR code for the activity's qrcodeContent into qrcodeImage once the logo image load
 * finishes or fails. On success it reads the logo view's drawing cache and, when that gives a
 * bitmap, embeds it through QrcodeUtil. With no cache, or on error, it draws a plain code with the
 * activity's createQrcodeBitmap. Each path uses a 200 dp square: density 2.0 gives 400 px.
 */
package com.syritec.yunkemeng.shop;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.syritec.yunkemeng.util.QrcodeUtil;
import com.squareup.picasso.Callback;

class QrcodeImageCallback implements Callback {
    final GoodsQrcodeActivity activity;
    private final DisplayMetrics metrics;

    QrcodeImageCallback(GoodsQrcodeActivity goodsQrcodeActivity,
            DisplayMetrics displayMetrics) {
        this.activity = goodsQrcodeActivity;
        this.metrics = displayMetrics;
    }

    @Override
    public void onError() {
        // The (int) cast truncates: density 1.5 gives 300 px, and 1.33 gives 266 px.
        Bitmap bitmap = activity.createQrcodeBitmap(activity.qrcodeContent, (int) (200 * metrics.density),
                (int) (200 * metrics.density));
        activity.qrcodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void onSuccess() {
        // getDrawingCache returns null unless caching is enabled, and it can still be null if the
        // view has no size yet.
        activity.logoImage.setDrawingCacheEnabled(true);
        Bitmap drawingCache = activity.logoImage.getDrawingCache();
        if (drawingCache != null) {
            // Draw the loaded logo into the centre of the QR code
            activity.qrcodeImage.setImageBitmap(QrcodeUtil.createQrcodeWithLogo(
                    activity.qrcodeContent,
                    (int) (200 * metrics.density),
                    (int) (metrics.density * 200),
                    drawingCache));
            return;
        }
        // Reached only when no logo bitmap exists, so the code is drawn without a logo.
        Bitmap bitmap = activity.createQrcodeBitmap(
                activity.qrcodeContent,
                (int) (200 * metrics.density),
                (int) (metrics.density * 200));
        activity.qrcodeImage
                .setImageBitmap(bitmap);
    }
}
