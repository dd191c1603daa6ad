/*
 * Copies a measured image view size into the adapter's shared thumbSize Point, which later cover
 * loads use.
 */
package com.syritec.yunkemeng;

import org.fireking.app.imagelib.view.OnMeasureListener;

class MeasureListener implements OnMeasureListener{
    final AlbumListAdapter adapter;
    MeasureListener(AlbumListAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onMeasureSize(int width, int height) {
        adapter.thumbSize.set(width, height);
    }
}
