/*
 * Drives a one-second countdown on PayActivity's sendCodeButton.
 */
package com.syritec.yunkemeng.pay;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	CountdownHandler(PayActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Each message takes one off countdown; from 60 the label shows 59 and another message is
		// queued through timerHandler after 1000 ms. At 0 the label is restored and the button is
		// enabled again.
		activity.countdown--;
		if (activity.countdown > 0) {
			activity.sendCodeButton.setText("重新获取(" + activity.countdown + ")");
			activity.timerHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setEnabled(true);
		}
	}

	final PayActivity activity;
}
