/*
 * Adapter that shows each clear option's name from a CashActivity and puts highlightDrawable
 * beside the row at selectedIndex, with normalDrawable on every other row.
 */
package com.syritec.yunkemeng.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.BsClearItem;

/**
 * Lists cashActivity.clearOptions. Each entry is cast to BsClearItem, so the list must hold only
 * those.
 */
class CashTypeAdapter
		extends BaseAdapter {
	CashTypeAdapter(CashActivity activity) {
		this.cashActivity = activity;
	}

	@Override
	public int getCount() {
		return cashActivity.clearOptions.size();
	}

	@Override
	public Object getItem(int i) {
		return cashActivity.clearOptions.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the drawable is reset on every call rather than only on new
		// rows.
		if (convertView == null) {
			convertView = View.inflate(cashActivity.getApplicationContext(), R.layout.typeitem, null);
		}
		BsClearItem item = (BsClearItem) cashActivity.clearOptions.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(item.name);
		// The selection is read on each redraw, so the activity must refresh the list after
		// changing selectedIndex.
		if (cashActivity.selectedIndex == position) {
			textView.setCompoundDrawables(cashActivity.highlightDrawable, null, null, null);
		} else {
			textView.setCompoundDrawables(cashActivity.normalDrawable, null, null, null);
		}

		return convertView;
	}

	final CashActivity cashActivity;
}
