/*
 * Feeds the merchant's ad images from UserSession into a Gallery banner, which loops by wrapping
 * positions back onto the ad list. Each row is a full-width ImageView of the activity's
 * adHeightPx, filled by Picasso.
 */
package com.syritec.yunkemeng;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.syritec.yunkemeng.common.UserSession;
import com.squareup.picasso.Picasso;

public class BannerAdapter extends BaseAdapter {
    final MainActivity activity;

    public BannerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    // more than one banner: report an endless count so the gallery loops
    public int getCount() {
        return UserSession.getInstance().getMerchantInfo().adItems.size() > 1 ? Integer.MAX_VALUE : UserSession.getInstance().getMerchantInfo().adItems.size();
    }

    public Object getItem(int position) {
        // Positions past the end of the list wrap around: with 3 ads, position 7 maps to 7 % 3 =
        // 1.
        return position >= UserSession.getInstance().getMerchantInfo().adItems.size() ? position % UserSession.getInstance().getMerchantInfo().adItems.size() : position;
    }

    public long getItemId(int position) {
        // Uses the same wrap as getItem, but an empty list skips the modulo and returns the
        // position unchanged.
        return UserSession.getInstance().getMerchantInfo().adItems.size() > 0 && position >= UserSession.getInstance().getMerchantInfo().adItems.size() ? position % UserSession.getInstance().getMerchantInfo().adItems.size() : position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are plain ImageViews, so any recycled view can be cast back and set up again.
            convertView = new ImageView(this.activity.getApplicationContext());
        }
        // With no ads, the view is returned without an image.
        if (UserSession.getInstance().getMerchantInfo().adItems.size() > 0) {
            if (position >= UserSession.getInstance().getMerchantInfo().adItems.size()) {
                position %= UserSession.getInstance().getMerchantInfo().adItems.size();
            }
            ImageView img = (ImageView) convertView;
            img.setAdjustViewBounds(true);
            img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, this.activity.adHeightPx));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The default drawable shows while an image loads and replaces any image that fails to
            // load.
            Picasso.with(this.activity.getApplicationContext()).load(UserSession.getInstance().getMerchantInfo().adItems.get(position).path).placeholder(R.drawable.app_default_img).error(R.drawable.app_default_img).into(img);
        }
        return convertView;
    }
}
