/*
 * Runs one list request off the main thread and delivers the ApiResult to its OrderListView on the
 * main thread. The result is delivered only if the view has not since started a newer task, so
 * stale pages are dropped.
 */
package com.syritec.yunkemeng.order;

import android.os.AsyncTask;

import com.syritec.yunkemeng.network.ApiClient;

class OrderLoadTask extends AsyncTask<Void, Void, Object> {
	final OrderListView listView;
	private final String requestData;
	private final String code;

	OrderLoadTask(OrderListView listView, String requestData, String code) {
		this.listView = listView;
		this.requestData = requestData;
		this.code = code;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return ApiClient.request(requestData, code, false);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listView.task == this) {
			listView.handleData(result);
		}
	}
}
