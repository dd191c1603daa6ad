package com.syritec.yunkemeng.my;

import com.syritec.yunkemeng.model.GoodItem;

class ReloadRunnable implements Runnable {
    final MyShopQrcodeActivity activity;

    ReloadRunnable(MyShopQrcodeActivity myShopQrcodeActivity) {
        this.activity = myShopQrcodeActivity;
    }

    public void run() {
        new GoodItem("");
        // Saves to the album at the path currently held by the activity.
        activity.saveToAlbum(activity.savePath);
    }
}
