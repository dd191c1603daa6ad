/*
 * Runnable that shares a fixed promotional title with the activity's shareUrl and shareImage, read
 * when it runs.
 */
package com.syritec.yunkemeng.shop;

class ShareMessageTask implements Runnable {
    final GoodsQrcodeActivity activity;

    ShareMessageTask(final GoodsQrcodeActivity goodsQrcodeActivity) {
        this.activity = goodsQrcodeActivity;
    }

    @Override
    public void run() {
        activity.share("分享精选商品火热畅销中！", activity.shareUrl, activity.shareImage);
    }
}
