package com.syritec.yunkemeng;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 开分店 (home screen tile). Nothing shows what it holds, so it is the plain screen under its
 * title; bitmap is the image AddBusinessBitmapTarget stores here.
 */
public class AddBussinessActivity extends BaseActivity {

	Bitmap bitmap;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.plain_title_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("开分店");
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object obj) {
	}
}
