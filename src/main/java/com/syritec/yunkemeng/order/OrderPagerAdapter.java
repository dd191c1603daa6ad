/*
 * Supplies the order manager's pages. The count and the titles come from the tabTitles row for the
 * activity's current order type, and each page is the prebuilt fragment at that index in the
 * activity's fragments list, which must hold at least that many entries.
 */
package com.syritec.yunkemeng.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class OrderPagerAdapter extends FragmentPagerAdapter {
	final OrderManagerActivity activity;

	public OrderPagerAdapter(OrderManagerActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return OrderManagerActivity.tabTitles[activity.orderType][position % OrderManagerActivity.tabTitles[activity.orderType].length];
	}

	@Override
	public int getCount() {
		return OrderManagerActivity.tabTitles[activity.orderType].length;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}
}
