/*
 * Encodes a bitmap as JPEG at quality 100 into a byte array and can recycle the bitmap afterwards.
 */
package com.syritec.yunkemeng.my;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static byte[] compressToJpeg(Bitmap source, boolean recycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Recycling comes after compress has written the bytes. Once recycle is true, the caller
        // must not use the source again.
        if (recycle)
            source.recycle();
        byte[] result = outputStream.toByteArray();
        // The bytes are taken before close, so a failing close still returns the full result.
        try {
            outputStream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
