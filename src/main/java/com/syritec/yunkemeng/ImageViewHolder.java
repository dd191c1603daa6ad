/*
 * Caches a grid row's image view and checkbox so recycled rows skip the view lookups.
 */
package com.syritec.yunkemeng;

import android.widget.CheckBox;

import org.fireking.app.imagelib.view.MyImageView;

public class ImageViewHolder {
	public MyImageView image;
	public CheckBox checkBox;
}
