/*
 * Pages through the merchant's customers from service 510432, fifteen per request. The first page
 * loads in onCreate. Later pages start when a scroll comes to rest at the bottom, and handleData
 * appends them, keeping a trailing placeholder row (id "-1") while more records remain. pageNum,
 * hasMore and loadingMore carry the paging state between the scroll callbacks and handleData.
 */
package com.syritec.yunkemeng.my;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.model.CustomerItem;
import com.syritec.yunkemeng.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 分销客户：以本商户手机号为邀请人注册的商户，滚动到底加载下一页
 */
public class MyCustomerActivity2 extends BaseActivity implements OnScrollListener {

	List<CustomerItem> customers = new ArrayList<CustomerItem>();

	private CustomerAdapter adapter;
	private String requestData;
	private int pageSize = 15;
	/**
	 * The next page to request, as text; handleData sets it to the reply's page plus one.
	 */
	private String pageNum = "1";
	private int recordCount = 0;
	/**
	 * Set in onScroll and cleared in onScrollStateChanged, so a load starts only once scrolling
	 * stops at the end.
	 */
	private boolean scrolledToEnd = false;
	private boolean hasMore = false;
	/**
	 * Blocks a second request while one is in flight, and tells handleData to drop the
	 * placeholder.
	 */
	private boolean loadingMore = false;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.activity_my_customer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("分销客户");
		ListView listView = (ListView) findViewById(R.id.customer_lv);
		adapter = new CustomerAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		loadCustomers();
	}

	private void loadCustomers() {
		ObjectNode body = ApiClient.createNode();
		body.put("num_per_page", String.valueOf(pageSize));
		body.put("pageNum", pageNum);
		ObjectNode sign = ApiClient.createNode();
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		startLoadTask();
	}

	@Override
	public Object getData() {
		return ApiClient.request(requestData, "510432", false);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleData(Object data) {
		JSONObject json = (JSONObject) data;
		// On a bad signature only loadingMore is reset; the placeholder, hasMore and pageNum stay
		// as they were, so the next scroll to the end retries the same page.
		if (!MyCollectionActivity.signed(this, json)) {
			loadingMore = false;
			return;
		}
		JSONObject body = json.getJSONObject("body");
		// loadingMore is set only while hasMore is true, and hasMore is true only after a
		// placeholder was appended, so the last row here is that placeholder.
		if (loadingMore) {
			// 去掉末尾的“加载中...”
			customers.remove(customers.size() - 1);
		}
		// A missing or non-numeric record_allnum makes Integer.valueOf throw
		// NumberFormatException.
		recordCount = Integer.valueOf(body.getString("record_allnum"));
		// For example, a reply for page 2 sets pageNum to "3".
		pageNum = String.valueOf(Integer.valueOf(body.getString("pageNum")) + 1);
		for (JSONObject jo : ApiClient.records(body.get("customer_list"))) {
			customers.add(toItem(jo));
		}
		// For example, with record_allnum 40 and 30 rows loaded, the placeholder is added and
		// hasMore is set; at 40 rows neither happens.
		if (customers.size() < recordCount) {
			hasMore = true;
			CustomerItem item = new CustomerItem();
			item.id = "-1";
			item.name = "加载中...";
			customers.add(item);
		} else {
			hasMore = false;
		}
		loadingMore = false;
		adapter.notifyDataSetChanged();
	}

	private CustomerItem toItem(JSONObject jo) {
		CustomerItem item = new CustomerItem();
		item.id = jo.getString("mer_id");
		item.name = jo.getString("mer_name");
		return item;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True while the last item is at least partly visible; totalItemCount > 0 stops an empty
		// list, where 0 + 0 == 0, from counting.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			scrolledToEnd = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrolledToEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (!loadingMore && hasMore) {
				loadingMore = true;
				setShowProgress(false);
				loadCustomers();
			}
			// Reset even when no load starts, so only a fresh scroll to the end triggers the next
			// check.
			scrolledToEnd = false;
		}
	}
}
