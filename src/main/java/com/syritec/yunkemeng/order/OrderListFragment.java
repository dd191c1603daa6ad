/*
 * Each page of the order manager inflates an OrderListView, passes it the order type and status
 * given at construction, and starts its first load. When a screen returns RESULT_OK, every page of
 * the owning OrderManagerActivity reloads, not only this one.
 */
package com.syritec.yunkemeng.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syritec.yunkemeng.R;

/**
 * 订单列表页（每个状态一页）
 * */
public class OrderListFragment extends Fragment {
	int index;
	int orderType;
	/**订单状态，null为全部*/
	String status;
	OrderListView listView;

	/**
	 * A fragment made through this constructor has orderType 0 and a null status, which means all
	 * statuses.
	 */
	public OrderListFragment() {
		super();
	}

	public OrderListFragment(int index, int orderType, String status) {
		super();
		this.index = index;
		this.orderType = orderType;
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_fragment, container, false);
		listView = (OrderListView) view;
		listView.setOrderType(orderType);
		listView.setStatus(status);
		listView.refresh();
		return view;
	}

	/**订单详情返回成功（如已发货）时，各页重新加载*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			for (Object f : ((OrderManagerActivity) getActivity()).fragments) {
				OrderListFragment fragment = (OrderListFragment) f;
				if (fragment.listView != null) {
					fragment.listView.refresh();
				}
			}
		}
	}
}
