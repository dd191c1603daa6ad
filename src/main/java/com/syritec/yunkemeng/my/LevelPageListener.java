/*
 * Moves the page-dot highlight in MyLevelActivity when a page is selected.
 */
package com.syritec.yunkemeng.my;

import android.support.v4.view.ViewPager;

import com.syritec.yunkemeng.R;

class LevelPageListener implements ViewPager.OnPageChangeListener {
    final MyLevelActivity activity;

    LevelPageListener(MyLevelActivity myLevelActivity) {
        this.activity = myLevelActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage must still hold the old page here. Going from page 0 to 2 turns dot 0 off,
        // lights dot 2, then stores 2. dotViews needs one entry per page.
        activity.dotViews.get(activity.currentPage).setBackgroundResource(
                R.drawable.ad_gallery_off);
        activity.dotViews.get(position).setBackgroundResource(
                R.drawable.btn_lightgreen_bg);
        activity.currentPage = position;

    }

}
