/*
 * Shows the splash layout, then after 1500 ms runs FlashLoginRunnable with this activity on the
 * main thread.
 */
package com.syritec.yunkemeng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class FlashActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_activity);
		new Handler().postDelayed(new FlashLoginRunnable(this), 1500);
	}
}
