package com.syritec.yunkemeng.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;

class LogisticItemAdapter extends BaseAdapter {
	final LogisticDetailActivity activity;

	LogisticItemAdapter(LogisticDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(activity, R.layout.logistics_item, null);
		}
		JSONObject item = (JSONObject) activity.items.get(position);
		((TextView) view.findViewById(R.id.logistics_item_info)).setText(item.getString("track_info"));
		((TextView) view.findViewById(R.id.logistics_item_time)).setText(item.getString("track_time"));
		return view;
	}
}
