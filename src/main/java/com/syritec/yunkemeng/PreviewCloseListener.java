/*
 * Click listener that closes the preview activity by calling finish on every click.
 */
package com.syritec.yunkemeng;

import android.view.View;

class PreviewCloseListener implements View.OnClickListener {

	final PreviewActivity activity;

	PreviewCloseListener(PreviewActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
