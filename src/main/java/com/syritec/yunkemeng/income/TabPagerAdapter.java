/*
 * Feeds AllIncomeActivity's prebuilt fragments to its ViewPager, taking titles and the tab count
 * from the activity's TITLES row for its current type.
 */
package com.syritec.yunkemeng.income;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {
    final AllIncomeActivity activity;

    public TabPagerAdapter(AllIncomeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the row; with type 0's three titles, position 4 maps
        // to index 1.
        return AllIncomeActivity.TITLES[activity.type][position % AllIncomeActivity.TITLES[activity.type].length];
    }

    @Override
    public int getCount() {
        return AllIncomeActivity.TITLES[activity.type].length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already built, not a new one, so the fragments list must hold one
        // entry per title.
        return (Fragment) activity.fragments.get(position);
    }

}
