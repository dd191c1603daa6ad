/*
 * Searches orders by keyword in an OrderListView of the type passed in the "type" extra, with 0 as
 * the default. Each text change sets the keyword and refreshes from page one, so every keystroke
 * sends a 510410 request and only the latest reply is shown. A RESULT_OK from an opened screen
 * reloads the current results.
 */
package com.syritec.yunkemeng.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;

/**
 * 订单搜索：按订单号或商品名称
 * */
public class OrderSearchActivity extends BaseActivity implements TextWatcher {
	OrderListView listView;
	EditText searchEdit;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.activity_search_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("搜索订单");
		listView = (OrderListView) findViewById(R.id.listview);
		listView.setOrderType(getIntent().getIntExtra("type", 0));
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An emptied box still sends an empty keyword rather than null, so the request stays a
		// 510410 search instead of falling back to a status list.
		listView.setKeyword(s.toString());
		listView.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			listView.refresh();
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object obj) {
	}
}
