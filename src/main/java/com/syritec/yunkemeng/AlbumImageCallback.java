/*
 * Delivers an asynchronously loaded album cover to the list row whose image view is currently
 * tagged with that album's cover path; AlbumListAdapter.getView sets that tag and passes this
 * callback to the image loader.
 */
package com.syritec.yunkemeng;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.fireking.app.imagelib.model.Album;
import org.fireking.app.imagelib.util.ImageCallback;

class AlbumImageCallback implements ImageCallback {
    final AlbumListAdapter adapter;
    private final Album album;

    AlbumImageCallback(AlbumListAdapter adapter, Album album) {
        this.adapter=adapter;
        this.album = album;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String path) {
        ImageView image = (ImageView) adapter.listView.findViewWithTag(this.album.coverPath);
        if (image != null && bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }
}
