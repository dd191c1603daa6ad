/*
 * Lists the merchant's collected shops, and a swipe-menu delete removes one. One getData serves
 * both requests: requestType picks service 510430 for the list or 510431 for a status change, and
 * requestData holds the body built just before startLoadTask. handleData branches on the same
 * flag, so one request has to finish before the next one changes it. After a removal, the list is
 * fetched again from the server.
 */
package com.syritec.yunkemeng.my;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.model.CollectionItem;
import com.syritec.yunkemeng.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 我的收藏：收藏的店铺，左滑“删除”取消收藏
 */
public class MyCollectionActivity extends BaseActivity {

	List<CollectionItem> items = new ArrayList<CollectionItem>();
	int imageWidth, imageHeight;
	/**
	 * Must hold the deleted row's index when the 510431 reply arrives; handleData removes that
	 * index and resets the field to -1.
	 */
	int selectedPosition = -1;

	private CollectionAdapter adapter;
	private String requestData;
	/** 0 收藏列表 1 取消收藏 */
	private int requestType = 0;

	/** dp 转 px */
	static int dpToPx(MyCollectionActivity activity, int dp) {
		// Rounds to the nearest pixel: 60dp at density 1.5 gives 90 + 0.5 = 90.5, which the cast
		// makes 90.
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.activity_my_collection);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的收藏");
		imageWidth = dpToPx(this, 60);
		// The logos are square, 60dp on each side.
		imageHeight = imageWidth;
		SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.collection_lv);
		adapter = new CollectionAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setMenuCreator(new DeleteMenuCreator(this));
		listView.setOnMenuItemClickListener(new CollectionMenuListener(this));
		listView.setOnSwipeListener(new CollectionSwipeListener(this));
		listView.setOnItemLongClickListener(new CollectionLongClickListener(this));
		loadCollections();
	}

	private void loadCollections() {
		requestType = 0;
		ObjectNode body = ApiClient.createNode();
		ObjectNode sign = ApiClient.createNode();
		// The signature covers only the session key, not the body, so every request from this
		// screen carries the same signData.
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		startLoadTask();
	}

	/** 取消收藏 */
	void removeCollection(String collectionId) {
		updateCollect(collectionId, "0");
	}

	/** 改变收藏状态，0 为取消收藏 */
	void updateCollect(String id, String status) {
		requestType = 1;
		ObjectNode body = ApiClient.createNode();
		body.put("collection_id", id);
		body.put("status", status);
		ObjectNode sign = ApiClient.createNode();
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		startLoadTask();
	}

	@Override
	public Object getData() {
		if (requestType == 0) {
			return ApiClient.request(requestData, "510430", false);
		}
		return ApiClient.request(requestData, "510431", false);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleData(Object data) {
		JSONObject json = (JSONObject) data;
		// An unsigned reply is dropped after the toast, so a failed removal leaves items and
		// selectedPosition as they were.
		if (!signed(this, json)) {
			return;
		}
		if (requestType == 1) {
			// The row is removed locally so the list updates at once; loadCollections then fetches
			// the server's list, which replaces items.
			items.remove(selectedPosition);
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
			showToast("删除成功!");
			loadCollections();
			return;
		}
		// A list reply replaces items entirely instead of appending to them.
		items.clear();
		for (JSONObject jo : ApiClient.records(json.getJSONObject("body").get("collection_list"))) {
			items.add(toItem(jo));
		}
		adapter.notifyDataSetChanged();
	}

	/** Whether the reply is signed S(key), as these lists sign; toasts "签名失败！" when not. */
	static boolean signed(BaseActivity activity, JSONObject json) {
		String signData = json.getJSONObject("sign").getString("signData");
		// Compares the digest of the session key with the reply's signData; a null operKey is
		// signed as the text "null", as in SignUtil.
		if (!SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signData)) {
			activity.showToast("签名失败！");
			return false;
		}
		return true;
	}

	/**
	 * shop_id goes to id and collection_id to collectionId; updateCollect sends its own argument
	 * under collection_id.
	 */
	private CollectionItem toItem(JSONObject jo) {
		CollectionItem item = new CollectionItem();
		item.id = jo.getString("shop_id");
		item.collectionId = jo.getString("collection_id");
		item.name = jo.getString("shop_name");
		item.address = jo.getString("shop_address");
		item.phone = jo.getString("mobile");
		item.logo = jo.getString("shop_logo");
		return item;
	}
}
