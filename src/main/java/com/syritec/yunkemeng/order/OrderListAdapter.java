/*
 * Adapts a list of JSONObject rows to a ListView. getView inflates the given layout only when no
 * recycled view is offered, then hands the row to bind, which subclasses override for other row
 * shapes. The list is held by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.syritec.yunkemeng.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.util.List;

/**
 * 列表行（JSONObject）逐行绑定到一个行布局；这里绑定订单行，LogisticItemAdapter 绑定物流跟踪行
 * */
class OrderListAdapter extends BaseAdapter {
	final Context context;
	final List rows;
	final int layout;

	OrderListAdapter(Context context, List rows, int layout) {
		this.context = context;
		this.rows = rows;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views are reused as they are, so bind must set every field or a value from an
		// earlier row stays visible.
		if (view == null) {
			view = View.inflate(context, layout, null);
		}
		bind(view, (JSONObject) rows.get(position));
		return view;
	}

	void bind(View view, JSONObject order) {
		((TextView) view.findViewById(R.id.order_item_no)).setText("订单号：" + order.getString("ord_id"));
		((TextView) view.findViewById(R.id.order_item_status)).setText(order.getString("ord_status_name"));
		((TextView) view.findViewById(R.id.order_item_goods)).setText(order.getString("goods_name"));
		((TextView) view.findViewById(R.id.order_item_amt)).setText("￥" + PriceFormatter.format(order.getString("ord_amt")));
	}
}
