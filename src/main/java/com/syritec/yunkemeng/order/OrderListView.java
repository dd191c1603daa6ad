/*
 * Loads orders page by page, 15 per request. refresh clears the state and calls loadMore, which
 * sends a signed request for the page after pageNum through an OrderLoadTask. The task passes its
 * ApiResult to handleData, which checks the reply sign, appends the rows, updates total and
 * pageNum, and sets the footer text. onScroll asks for the next page when the bottom is visible,
 * nothing is loading and fewer than total rows are held.
 */
package com.syritec.yunkemeng.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import java.util.ArrayList;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 自行分页加载的订单列表：OrderListFragment 按状态列出，OrderSearchActivity 按关键字搜索
 * */
public class OrderListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**0账单 1微店订单*/
	int orderType;
	/**订单状态，null为全部*/
	String status;
	/**搜索关键字，null为按状态列出*/
	String keyword;
	/**
	 * The adapter holds this same list, so rows added here appear after notifyDataSetChanged.
	 */
	ArrayList orders = new ArrayList();
	int total = 0;
	int pageNum = 0;
	/**
	 * Set while a request is out, so that onScroll does not start a second load for the same page.
	 */
	boolean loading = false;
	/**最近一次发出的加载，早先的结果丢弃*/
	OrderLoadTask task;
	OrderListAdapter adapter;
	TextView footerText;

	public OrderListView(Context context) {
		super(context);
		initViews();
	}

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		footerText = new TextView(getContext());
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 30, 0, 30);
		addFooterView(footerText, null, false);
		adapter = new OrderListAdapter(getContext(), orders, R.layout.order_list_item);
		setAdapter(adapter);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**从第一页重新加载*/
	public void refresh() {
		orders.clear();
		total = 0;
		pageNum = 0;
		// Cleared so that a refresh can start even while an older task is still out; that task's
		// result is then ignored, because loadMore replaces task.
		loading = false;
		adapter.notifyDataSetChanged();
		loadMore();
	}

	void loadMore() {
		loading = true;
		footerText.setText("加载中...");
		ObjectNode node = ApiClient.createNode();
		node.put("ord_type", String.valueOf(orderType));
		if (status != null) {
			node.put("ord_status", status);
		}
		if (keyword != null) {
			node.put("keyword", keyword);
		}
		node.put("num_per_page", "15");
		// pageNum holds the last page received, so the request asks for the page after it. With 40
		// orders in total, pages 1, 2 and 3 bring 15, 15 and 10 rows.
		node.put("pageNum", String.valueOf(pageNum + 1));
		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		// 列表 510409，搜索 510410
		task = new OrderLoadTask(this, ApiClient.buildRequest(node, signNode), keyword == null ? "510409" : "510410");
		task.execute();
	}

	void handleData(Object resultObj) {
		loading = false;
		ApiResult result = (ApiResult) resultObj;
		// With no data, only the footer changes. loading is already cleared, so a later scroll can
		// try again when rows are held.
		if (result == null || result.data == null) {
			footerText.setText("加载失败");
			return;
		}
		JSONObject res = (JSONObject) result.data;
		String signstr = res.getJSONObject("sign").getString("signData");
		if (!SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signstr)) {
			footerText.setText("签名失败！");
			return;
		}
		JSONObject body = res.getJSONObject("body");
		total = Integer.valueOf(body.getString("record_allnum"));
		// Taken from the reply rather than incremented locally, so the next request follows the
		// page the server actually returned.
		pageNum = Integer.valueOf(body.getString("pageNum"));
		orders.addAll(ApiClient.records(body.get("ord_list")));
		// Example: with total 40, holding 30 rows shows the pull-for-more text, and holding 40
		// shows that nothing more remains.
		if (orders.isEmpty()) {
			footerText.setText("暂无订单");
		} else if (orders.size() < total) {
			footerText.setText("上拉加载更多");
		} else {
			footerText.setText("没有更多了");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到底部且还有未加载的订单时加载下一页
		if (!loading && orders.size() > 0 && orders.size() < total && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	/**待收货的订单看物流，其余看详情（待发货的微店订单进入发货）*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts any header views, so they are subtracted before indexing orders.
		JSONObject order = (JSONObject) orders.get(position - getHeaderViewsCount());
		String state = order.getString("ord_status");
		Activity activity = (Activity) getContext();
		Intent intent;
		if (orderType == 1 && "3".equals(state)) {
			intent = new Intent(activity, LogisticDetailActivity.class);
			intent.putExtra("ord_id", order.getString("ord_id"));
		} else {
			intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtra("ord_id", order.getString("ord_id"));
			intent.putExtra("ord_type", orderType);
			intent.putExtra("send", orderType == 1 && "2".equals(state));
		}
		activity.startActivityForResult(intent, 1);
	}
}
