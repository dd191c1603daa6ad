/*
 * Click listener that passes the recorder activity's current camera to its toggleFlashlight method
 * on every click.
 */
package com.syritec.yunkemeng;

import android.view.View;

class FlashlightToggleListener implements View.OnClickListener {

	final RecorderActivity activity;

	FlashlightToggleListener(RecorderActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		activity.toggleFlashlight(activity.camera);
	}

}
