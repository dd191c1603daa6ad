/*
 * Picasso target that sets MyShopActivity.shareBitmap to Bitmap.createBitmap of the loaded logo.
 * The failure and prepare callbacks are empty, so shareBitmap keeps its old value when loading
 * fails.
 */
package com.syritec.yunkemeng.my;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ShopLogoTarget implements Target {
    final MyShopActivity activity;

    ShopLogoTarget(MyShopActivity myShopActivity) {
        this.activity = myShopActivity;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap logo, Picasso.LoadedFrom from) {
        activity.shareBitmap = Bitmap.createBitmap(logo);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
