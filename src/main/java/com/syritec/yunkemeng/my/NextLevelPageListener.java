package com.syritec.yunkemeng.my;

import android.support.v4.view.ViewPager;

import com.syritec.yunkemeng.R;

class NextLevelPageListener implements ViewPager.OnPageChangeListener {
    final MyLevelActivity activity;

    NextLevelPageListener(MyLevelActivity myLevelActivity) {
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
        // The old dot must be cleared before gotoPage is overwritten. gotoDotViews needs one entry per
        // page, or get throws for that index.
        activity.gotoDotViews.get(activity.gotoPage).setBackgroundResource(
                R.drawable.ad_gallery_off);
        activity.gotoDotViews.get(position).setBackgroundResource(
                R.drawable.btn_lightgreen_bg);
        activity.gotoPage = position;

    }

}
