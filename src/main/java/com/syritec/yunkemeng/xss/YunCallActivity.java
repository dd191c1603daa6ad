package com.syritec.yunkemeng.xss;

import com.syritec.yunkemeng.PlainTitleActivity;

/**
 * 云话 (home screen tile). Nothing shows what it holds, so it is the plain screen under its title.
 */
public class YunCallActivity extends PlainTitleActivity {

	public YunCallActivity() {
		super("云话");
	}
}
