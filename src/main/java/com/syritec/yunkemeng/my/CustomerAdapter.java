/*
 * Adapts activity.customers to list rows. Ordinary customers are drawn by a CustomerLayout filled
 * through setData, and rows with id "-1" become a centered dark gray TextView showing the name.
 */
package com.syritec.yunkemeng.my;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.model.CustomerItem;
import com.syritec.yunkemeng.widget.CustomerLayout;

class CustomerAdapter extends BaseAdapter {
	final MyCustomerActivity2 activity;
	Context context;

	public CustomerAdapter(MyCustomerActivity2 myCustomerActivity, Context context) {
		this.activity = myCustomerActivity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.customers.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled label TextView cannot be cast to CustomerLayout, so it is replaced; any other
		// recycled view is taken to be a CustomerLayout.
		if (v == null || v instanceof TextView) {
			v = new CustomerLayout(context);
		}
		CustomerItem item = activity.customers.get(position);
		if (!"-1".equals(item.id)) {
			CustomerLayout layout = (CustomerLayout) v;
			layout.setData(item);
		} else {
			// Label rows always get a new TextView, so the layout picked above is not used for
			// them.
			TextView tv = new TextView(context);
			v = tv;
			tv.setText(item.name);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 10, 10, 10);
			tv.setTextColor(0xff333333);
		}
		return v;
	}
}
