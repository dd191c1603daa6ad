/*
 * Opens the dialer with the order detail's mobile number filled in; nothing happens while that
 * number is null.
 */
package com.syritec.yunkemeng.order;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PhoneClickListener implements View.OnClickListener {
	final OrderDetailActivity activity;

	PhoneClickListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.mobile != null) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.mobile)));
		}
	}
}
