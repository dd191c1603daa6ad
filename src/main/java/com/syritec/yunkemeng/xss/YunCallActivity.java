package com.syritec.yunkemeng.xss;

import android.os.Bundle;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

/**
 * 云话 (home screen tile). Nothing shows what it holds, so it is the plain screen under its title.
 */
public class YunCallActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.plain_title_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("云话");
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
