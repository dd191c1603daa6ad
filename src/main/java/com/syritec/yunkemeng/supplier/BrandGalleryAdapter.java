/*
 * Supplies BrandActivity.adItems to a Gallery as full-width images of height adHeight, loaded by
 * Picasso from each BrandInfo.picUrl. With two or more items it reports Integer.MAX_VALUE rows and
 * maps every position back with a modulo, so the strip can be scrolled without end. With one item
 * it is a plain one-row list.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syritec.yunkemeng.R;

public class BrandGalleryAdapter extends BaseAdapter {
    final BrandActivity activity;

    public BrandGalleryAdapter(BrandActivity brandActivity) {
        activity = brandActivity;
    }

    @Override
    public int getCount() {
        // loop endlessly when there is more than one image
        return activity.adItems.size() > 1 ? Integer.MAX_VALUE : activity.adItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the wrapped index rather than the BrandInfo; for example, with 3 items position
        // 7 gives 7 % 3 = 1.
        return i >= activity.adItems.size() ? i % activity.adItems.size() : i;
    }

    @Override
    public long getItemId(int i) {
        return activity.adItems.size() <= 0 ? i : i >= activity.adItems.size() ? i % activity.adItems.size() : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Reuses the recycled view when the Gallery passes one, since every row is a bare
        // ImageView.
        ImageView imageView = null;
        if (view == null) {
            imageView = new ImageView(activity.getApplicationContext());
        }
        else {
            imageView = (ImageView) view;
        }
        // With no items the view is returned without an image or layout params.
        if (activity.adItems.size() > 0) {
            if (i >= activity.adItems.size()) {
                i %= activity.adItems.size();
            }
            imageView.setAdjustViewBounds(true);
            // The width matches the parent; the height comes from activity.adHeight.
            android.widget.Gallery.LayoutParams layoutParams = new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.adHeight);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            BrandInfo info = activity.adItems.get(i);
            com.squareup.picasso.Picasso.with(activity.getApplicationContext()).load(info.picUrl).placeholder(R.drawable.app_default_img).error(R.drawable.app_default_img).into(imageView);
        }
        return imageView;
    }

}
