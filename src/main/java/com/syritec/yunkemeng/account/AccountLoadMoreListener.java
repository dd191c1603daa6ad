/*
 * Runs when the current page's list asks for more rows and compares how many rows it holds with
 * its reported total. For example, 20 of 35 sets loadingMore and asks the activity for another
 * request, while 35 of 35 shows the no-more-data footer.
 */
package com.syritec.yunkemeng.account;

import com.syritec.yunkemeng.widget.AccountListView;
import com.syritec.yunkemeng.widget.OnLoadMoreListener;

class AccountLoadMoreListener implements OnLoadMoreListener{
	final AccountManagerActivity activity;
	
	AccountLoadMoreListener(AccountManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadMore()
	{
		if(((AccountListView)activity.listViews.get(activity.currentIndex)).getList().size() < ((AccountListView)activity.listViews.get(activity.currentIndex)).getTotal())
		{
			activity.loadingMore = true;
			activity.requestList();
			return;
		} else
		{
			((AccountListView)activity.listViews.get(activity.currentIndex)).showNoMoreData();
			return;
		}
	}
}
