package com.syritec.yunkemeng.shop;

import com.syritec.yunkemeng.PlainTitleActivity;

/**
 * 担保交易（微店设置中的 warrant 行打开）。Nothing shows what it holds, so it is the plain screen
 * under its title.
 */
public class WarrantActivity extends PlainTitleActivity {

	public WarrantActivity() {
		super("担保交易");
	}
}
