/*
 * Receives the result of a Picasso load and keeps the loaded bitmap on the AddBussinessActivity's
 * bitmap field for the activity to read; preparing and failed loads change nothing.
 */
package com.syritec.yunkemeng;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Stores the bitmap loaded by Picasso on the activity.
 */
class AddBusinessBitmapTarget implements Target {

	final AddBussinessActivity activity;

	AddBusinessBitmapTarget(AddBussinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
		// A null bitmap leaves whatever bitmap the activity already holds in place.
		if (bitmap != null)
			activity.bitmap = bitmap;
	}

	@Override
	public void onPrepareLoad(final Drawable placeHolderDrawable) {

	}

	@Override
	public void onBitmapFailed(final Drawable errorDrawable) {

	}

}
