package com.syritec.yunkemeng.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

class OrderListAdapter extends BaseAdapter {
	final OrderListView listView;

	OrderListAdapter(OrderListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return listView.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return listView.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(listView.getContext(), R.layout.order_list_item, null);
		}
		JSONObject order = (JSONObject) listView.orders.get(position);
		((TextView) view.findViewById(R.id.order_item_no)).setText("订单号：" + order.getString("ord_id"));
		((TextView) view.findViewById(R.id.order_item_status)).setText(order.getString("ord_status_name"));
		((TextView) view.findViewById(R.id.order_item_goods)).setText(order.getString("goods_name"));
		((TextView) view.findViewById(R.id.order_item_amt)).setText("￥" + PriceFormatter.format(order.getString("ord_amt")));
		return view;
	}
}
