/*
 * Shows a preview of one local image file whose path comes from the "path" extra; tapping the
 * image runs PreviewCloseListener.
 */
package com.syritec.yunkemeng;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片预览界面
 */
public class PreviewActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewdialog);
		String path=getIntent().getStringExtra("path");
		ImageView previewIv=(ImageView) findViewById(R.id.preview_iv);
		// NO_CACHE makes Picasso skip the memory cache, so the file is decoded each time. The
		// default image covers both loading and failure.
		Picasso.with(PreviewActivity.this).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(previewIv);
		previewIv.setOnClickListener(new PreviewCloseListener(this));
	}
	
	
}
