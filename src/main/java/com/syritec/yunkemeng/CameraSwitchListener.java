/*
 * Click listener that forwards every click to the recorder activity's switchCamera method.
 */
package com.syritec.yunkemeng;

import android.view.View;

class CameraSwitchListener implements View.OnClickListener {

	final RecorderActivity activity;

	CameraSwitchListener(RecorderActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		activity.switchCamera();
	}

}
