/*
 * Menu screen with three entries, each opening WebViewActivity on a booking page. onClick picks a
 * title and a URL under AppConfig.baseUrl that differ only in the action parameter (flight, train
 * or hotel). The BaseActivity data hooks are left empty.
 */
package com.syritec.yunkemeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritec.yunkemeng.xss.AppConfig;

public class PreBookActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_ysl);
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void handleData(Object obj) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("云客商旅");
		findViewById(R.id.ysl_rela_tbjp).setOnClickListener(this);
		findViewById(R.id.ysl_rela_tbhcp).setOnClickListener(this);
		findViewById(R.id.ysl_rela_hotel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String title=null;
		String url=null;
		// The intent is created before the switch, so an id outside the three cases would start
		// WebViewActivity with a null title and url.
		Intent intent=new Intent(PreBookActivity.this, WebViewActivity.class);
		switch (v.getId()) {
		case R.id.ysl_rela_tbjp:
			title="飞机票预订";
			url=AppConfig.baseUrl+"715917.html?action=flight";
			break;
		case R.id.ysl_rela_tbhcp:
			title="火车票预订";
			url=AppConfig.baseUrl+"715917.html?action=train";
			break;
		case R.id.ysl_rela_hotel:
			title="酒店预订";
			url=AppConfig.baseUrl+"715917.html?action=hotel";
			break;
		}
		// 将url交给WebViewActivity加载
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
