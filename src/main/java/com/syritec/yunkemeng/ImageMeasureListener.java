/*
 * Records each measured cell size in the adapter's shared imageSize point, which getView hands to
 * ImageLoader as the target size.
 */
package com.syritec.yunkemeng;

import org.fireking.app.imagelib.view.OnMeasureListener;

class ImageMeasureListener implements OnMeasureListener {

	final ImagePickerAdapter adapter;

	ImageMeasureListener(ImagePickerAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public void onMeasureSize(int width, int height) {
		adapter.imageSize.set(width, height);
	}

}
