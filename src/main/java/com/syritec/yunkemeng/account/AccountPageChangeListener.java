/*
 * Keeps the radio-button tabs in step with swipes. It remembers the last scroll state, and when a
 * page is selected while the pager settles onto a new position, it records the index and order
 * state and clicks the matching radio button.
 */
package com.syritec.yunkemeng.account;

import android.support.v4.view.ViewPager;

import com.syritec.yunkemeng.R;

class AccountPageChangeListener
	implements ViewPager.OnPageChangeListener
{
	final AccountManagerActivity activity;
	int scrollState;
	
	AccountPageChangeListener(AccountManagerActivity activity)
	{
		this.activity = activity;
		scrollState = ViewPager.SCROLL_STATE_IDLE;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// 页面正在滑向目标位置
		if(scrollState == ViewPager.SCROLL_STATE_SETTLING && activity.currentIndex != position)
		{
			activity.currentIndex = position;
			switch(activity.currentIndex)
			{
			case 0:
				activity.orderState = "";
				activity.findViewById(R.id.radiobutton_order_all).performClick();
				break;
			case 1:
				activity.orderState = "0";
				activity.findViewById(R.id.radiobutton_order_state1).performClick();
				break;
			case 2:
				activity.orderState = "1";
				activity.findViewById(R.id.radiobutton_order_state2).performClick();
				break;
			case 3:
				activity.orderState = "2";
				activity.findViewById(R.id.radiobutton_order_state3).performClick();
				break;
			case 4:
				activity.orderState = "3";
				activity.findViewById(R.id.radiobutton_order_state4).performClick();
				break;
			default:
				break;
			}
		}
	}
}
