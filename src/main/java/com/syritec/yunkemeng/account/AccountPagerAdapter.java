/*
 * Pager adapter over a list of ready-made views. Each page's view is added to the container when
 * shown and removed when destroyed, and the view itself serves as the page key.
 */
package com.syritec.yunkemeng.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class AccountPagerAdapter extends PagerAdapter {
	final AccountManagerActivity activity;
	private List pages;
	
	public AccountPagerAdapter(AccountManagerActivity activity, List pages)
	{
		super();
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)pages.get(position));
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView((View)pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity works because instantiateItem returns the same view it added.
		return view == object;
	}
}
