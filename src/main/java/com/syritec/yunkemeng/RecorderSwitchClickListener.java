package com.syritec.yunkemeng;

import android.view.View;

class RecorderSwitchClickListener implements View.OnClickListener {

	final RecorderActivity activity;

	RecorderSwitchClickListener(RecorderActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		// Toggles the flashlight on whichever camera is currently open.
		activity.toggleFlashlight(activity.camera);
	}

}
