package com.syritec.yunkemeng;

import android.graphics.Bitmap;

/**
 * 开分店 (home screen tile). Nothing shows what it holds, so it is the plain screen under its
 * title; bitmap is the image AddBusinessBitmapTarget stores here.
 */
public class AddBussinessActivity extends PlainTitleActivity {

	Bitmap bitmap;

	public AddBussinessActivity() {
		super("开分店");
	}
}
