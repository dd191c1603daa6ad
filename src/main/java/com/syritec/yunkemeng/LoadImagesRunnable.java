/*
 * Reads the device's albums through AlbumHelper and posts them to the activity's handler in a
 * message with what 4097, the code PicListHandler checks for.
 */
package com.syritec.yunkemeng;

import android.os.Message;

import java.util.List;

import org.fireking.app.imagelib.util.AlbumHelper;

class LoadImagesRunnable implements Runnable {
    final PicSelectActivity activity;

    LoadImagesRunnable(PicSelectActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        List albums = AlbumHelper.getInstance(activity).getAlbums();

        Message msg = activity.handler.obtainMessage();
        msg.what = 4097;
        msg.obj = albums;
        msg.sendToTarget();
    }
}
