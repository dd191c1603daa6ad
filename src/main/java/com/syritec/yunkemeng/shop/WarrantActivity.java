package com.syritec.yunkemeng.shop;

import android.os.Bundle;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

/**
 * 担保交易（微店设置中的 warrant 行打开）
 */
public class WarrantActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.shop_warrant);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("担保交易");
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
