package com.syritec.yunkemeng;

import android.os.Bundle;

/**
 * The plain screen under its caller's title, for the screens nothing shows the content of (开分店,
 * 分店管理, 云话): it loads nothing, and handleData accepts null as LoadDataTask may hand it.
 */
public abstract class PlainTitleActivity extends BaseActivity {

	private final String title;

	protected PlainTitleActivity(String title) {
		this.title = title;
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.plain_title_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(title);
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
