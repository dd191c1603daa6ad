/*
 * Runnable that shows a toast saying the save succeeded and the image is in the photo album.
 */
package com.syritec.yunkemeng.shop;

class SaveSuccessToastTask implements Runnable {
    final GoodsQrcodeActivity activity;

    SaveSuccessToastTask(final GoodsQrcodeActivity goodsQrcodeActivity) {
        this.activity = goodsQrcodeActivity;
    }

    @Override
    public void run() {
        activity.showToast("保存成功，请到相册中查看");
    }
}
