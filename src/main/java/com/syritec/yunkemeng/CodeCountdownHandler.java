/*
 * Drives the code-button countdown on RegisterActivity: each message decrements the activity's
 * countdown, relabels the button, and schedules the next tick one second later until the count
 * reaches zero.
 */
package com.syritec.yunkemeng;

import android.os.Handler;
import android.os.Message;

class CodeCountdownHandler extends Handler {

	final RegisterActivity activity;

	CodeCountdownHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Example: with countdown 3, the ticks show 2 and then 1, and the third tick resets the
		// button and clears codeRequested.
		activity.countdown--;
		if (activity.countdown > 0) {
			activity.codeButton.setText("\u91cd\u65b0\u83b7\u53d6(" + activity.countdown + ")");
			activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			activity.codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			activity.codeButton.setEnabled(true);
			// Back at 0, the Next button in RegisterActivity refuses to submit until a new code
			// request succeeds.
			activity.codeRequested = 0;
		}
	}

}
