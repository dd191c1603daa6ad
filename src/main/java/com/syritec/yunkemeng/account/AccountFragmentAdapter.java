/*
 * Feeds the bill screen's ViewPager with the fragments the activity built in initFragments, one
 * page per title, so the activity's fragments list must be filled before this adapter is attached.
 */
package com.syritec.yunkemeng.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AccountFragmentAdapter extends FragmentPagerAdapter{

	final AccountManagerActivity activity;

	public AccountFragmentAdapter(AccountManagerActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return AccountManagerActivity.titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment)activity.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range; for example, position 5 with four titles gives
		// titles[1].
		return AccountManagerActivity.titles[position % AccountManagerActivity.titles.length];
	}
}
