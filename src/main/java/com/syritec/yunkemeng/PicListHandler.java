/*
 * Receives the album list posted with code 4097, stores it on the activity and shows the first
 * album in the grid.
 */
package com.syritec.yunkemeng;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.model.Album;
import org.fireking.app.imagelib.model.ImageItem;

class PicListHandler extends Handler {
    final PicSelectActivity activity;
    PicListHandler(PicSelectActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 4097: album list has been loaded
        if (4097 == msg.what) {
            activity.albums = (List) msg.obj;
            // With no albums, a placeholder album holding one empty ImageItem fills the grid, and
            // albumPopup is not assigned here, so ShowPopupClickListener does nothing while
            // albumPopup stays null.
            if (activity.albums == null || activity.albums.size() == 0) {
                List list = new ArrayList();
                list.add(new ImageItem());
                Album album = new Album("",1,list,"");
                activity.albumButton.setText(album.name);
                activity.imageAdapter.setAlbum(album);
                return;
            }
            Album album = (Album) activity.albums.get(0);
            activity.albumButton.setText(album.name);
            activity.imageAdapter.setAlbum(album);

            // The popup list is built only once at least one album exists.
            activity.albumPopup = activity.createAlbumPopup();
        }
    }
}
