/*
 * Reuses OrderListAdapter's row recycling over the activity's items list with the logistics row
 * layout, and overrides only bind to show each tracking entry's info and time.
 */
package com.syritec.yunkemeng.order;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;

class LogisticItemAdapter extends OrderListAdapter {

	LogisticItemAdapter(LogisticDetailActivity activity) {
		super(activity, activity.items, R.layout.logistics_item);
	}

	@Override
	void bind(View view, JSONObject item) {
		((TextView) view.findViewById(R.id.logistics_item_info)).setText(item.getString("track_info"));
		((TextView) view.findViewById(R.id.logistics_item_time)).setText(item.getString("track_time"));
	}
}
