/*
 * Handles taps on the order-state radio buttons by mapping each button to a page index, a pager
 * page and an orderState, then loads the page if its list is still empty.
 */
package com.syritec.yunkemeng.account;

import android.widget.RadioGroup;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.AccountListView;

class AccountTabCheckedListener
	implements RadioGroup.OnCheckedChangeListener
{

	final AccountManagerActivity activity;

	AccountTabCheckedListener(AccountManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(checkedId)
		{
		// "All" is applied even when page 0 is already current, while the other buttons act only
		// when they change the index. For example, tapping state2 from page 0 sets index 2,
		// scrolls to page 2 and sets orderState "1".
		case R.id.radiobutton_order_all:
			activity.currentIndex = 0;
			activity.viewPager.setCurrentItem(0, true);
			activity.orderState = "";
			break;
		case R.id.radiobutton_order_state1:
			if(activity.currentIndex != 1)
			{
				activity.currentIndex = 1;
				activity.viewPager.setCurrentItem(1, true);
				activity.orderState = "0";
			}
			break;
		case R.id.radiobutton_order_state2:
			if(activity.currentIndex != 2)
			{
				activity.currentIndex = 2;
				activity.viewPager.setCurrentItem(2, true);
				activity.orderState = "1";
			}
			break;
		case R.id.radiobutton_order_state3:
			if(activity.currentIndex != 3)
			{
				activity.currentIndex = 3;
				activity.viewPager.setCurrentItem(3, true);
				activity.orderState = "2";
			}
			break;
		case R.id.radiobutton_order_state4:
			if(activity.currentIndex != 4)
			{
				activity.currentIndex = 4;
				activity.viewPager.setCurrentItem(4, true);
				activity.orderState = "3";
			}
			break;
		default:
			break;
		}
		// 当前页还没有数据时加载
		if(((AccountListView)activity.listViews.get(activity.currentIndex)).getList().size() <= 0)
		{
			activity.tabGroup.setEnabled(false);
			activity.setControlsEnabled(false);
			((AccountListView)activity.listViews.get(activity.currentIndex)).showLoading();
			activity.requestList();
		}
	}
}
