/*
 * Shows the current shop background from the url_background extra. An http address is loaded from
 * the web and anything else as a local file, with share_photo as both placeholder and error image;
 * an empty extra leaves the view as laid out. Tapping choose_background_tv, the only view given
 * this listener, opens PicSelectActivity for one picture. The first returned path goes back to the
 * caller as url_background and the screen closes. loadData, getData and handleData do nothing
 * because this screen requests nothing itself.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 店铺背景：显示当前背景（url_background），从相册选一张新的后以 url_background 返回其本地路径
 */
public class ShopBackgroundActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.shop_background);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("店铺背景");
		// The extra may be an http address or a path to a local file; the check below picks which
		// one.
		String url = getIntent().getStringExtra("url_background");
		ImageView backgroundIv = (ImageView) findViewById(R.id.background_iv);
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("http")) {
				Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.share_photo)
						.error(R.drawable.share_photo).fit().into(backgroundIv);
			} else {
				Picasso.with(getApplicationContext()).load(new File(url)).placeholder(R.drawable.share_photo)
						.error(R.drawable.share_photo).fit().into(backgroundIv);
			}
		}
		findViewById(R.id.choose_background_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, PicSelectActivity.class);
		intent.putExtra("nums", 1);
		// Request code 1 is the only code onActivityResult acts on.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the screen open and sets no result.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> images = data.getStringArrayListExtra("images");
			Intent result = new Intent();
			// nums was 1, so only the first path in the returned list is read and passed on.
			result.putExtra("url_background", images.get(0));
			setResult(RESULT_OK, result);
			finish();
		}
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
