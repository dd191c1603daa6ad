/*
 * Reacts to a tap in the album popup list: the tapped Album replaces the grid's content through
 * imageAdapter.setAlbum, its name becomes the album button's label, and the popup holding the list
 * is closed.
 */
package com.syritec.yunkemeng;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.fireking.app.imagelib.model.Album;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final PicSelectActivity activity;
    private final PopupWindow popupWindow;

    AlbumItemClickListener(PicSelectActivity activity,PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow=popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // 在选择了相册后进行处理，更新界面显示
        Album album = (Album) parent.getItemAtPosition(position);
        activity.imageAdapter.setAlbum(album);
        activity.albumButton.setText(album.name);
        popupWindow.dismiss();
    }
}
