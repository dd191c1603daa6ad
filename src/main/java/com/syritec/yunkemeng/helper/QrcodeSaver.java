package com.syritec.yunkemeng.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import com.syritec.yunkemeng.xss.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a view as a PNG at dir + fileName and adds it to the gallery. onDone runs on the UI
 * thread only after the picture was written; the success toast is the caller's (onDone shows
 * it), a failure is toasted here.
 */
public class QrcodeSaver {
    public QrcodeSaver(Activity activity) {
    }

    /** The two flags are always true at every call; they change nothing. */
    public void saveViewImage(View view, Runnable onDone, boolean flag1, boolean flag2, String dir, String fileName, Activity activity) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(dir, fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        } catch (Exception e) {
            Logger.log("QrcodeSaver", "save failed: " + e);
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onDone != null) {
            activity.runOnUiThread(onDone);
        }
    }
}
