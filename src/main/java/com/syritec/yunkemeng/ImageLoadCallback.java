/*
 * Callback for an asynchronous image load that finds the grid view tagged with this item's path
 * and sets the loaded bitmap on it.
 */
package com.syritec.yunkemeng;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.fireking.app.imagelib.model.ImageItem;
import org.fireking.app.imagelib.util.OnImageLoadedListener;

class ImageLoadCallback implements OnImageLoadedListener {

	final ImagePickerAdapter adapter;
	private final ImageItem item;

	ImageLoadCallback(ImagePickerAdapter adapter, ImageItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
		// Looking the view up by tag means a recycled cell, now tagged with another path, is not
		// found and keeps its own image; a null bitmap is ignored.
		ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(item.path);
		if (imageBitmap != null && imageView != null) {
			imageView.setImageBitmap(imageBitmap);
		}
	}

}
