/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Instantiating a page adds its view to
 * the container, and destroying it removes that same view.
 */
package com.syritec.yunkemeng.my;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class LevelPagerAdapter extends PagerAdapter {
    private List<View> views; // 界面列表
    final MyLevelActivity activity;

    public LevelPagerAdapter(MyLevelActivity myLevelActivity, List<View> views) {
        this.activity = myLevelActivity;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity. A view can have only one parent, so a page must be removed before it is added
        // again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
