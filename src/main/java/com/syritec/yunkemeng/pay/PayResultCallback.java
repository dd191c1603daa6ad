/*
 * ConfirmListener bound to a PayActivity. Both onConfirm and onCancel set RESULT_OK and finish, so
 * the caller gets the same result either way.
 */
package com.syritec.yunkemeng.pay;

import android.app.Activity;

import com.syritec.yunkemeng.widget.ConfirmListener;

class PayResultCallback implements ConfirmListener {

	PayResultCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (activity.upgradeFlag != 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public void onCancel() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	final PayActivity activity;


}
