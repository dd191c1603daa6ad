package com.syritec.yunkemeng.branch;

import android.os.Bundle;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

/**
 * 分店管理 (home screen tile and AllIncomeActivity's shop text). Nothing shows what it holds, so it
 * is the plain screen under its title; it loads nothing, and handleData accepts null as LoadDataTask
 * may hand it.
 */
public class BranchOfficeActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.plain_title_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("分店管理");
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
