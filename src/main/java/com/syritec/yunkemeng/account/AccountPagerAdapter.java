package com.syritec.yunkemeng.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class AccountPagerAdapter extends PagerAdapter {
	final AccountManagerActivity activity;
	private List pages;
	
	public AccountPagerAdapter(AccountManagerActivity accountactivity, List list)
	{
		super();
		activity = accountactivity;
		pages = list;
	}

	@Override
	public void destroyItem(ViewGroup viewgroup, int i, Object obj)
	{
		viewgroup.removeView((View)pages.get(i));
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i)
	{
		viewgroup.addView((View)pages.get(i), 0);
		return pages.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}
}
