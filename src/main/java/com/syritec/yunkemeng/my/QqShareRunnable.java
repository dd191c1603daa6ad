package com.syritec.yunkemeng.my;

class QqShareRunnable implements Runnable {
    final MyShopQrcodeActivity activity;

    QqShareRunnable(MyShopQrcodeActivity myShopQrcodeActivity) {
        this.activity = myShopQrcodeActivity;
    }

    public void run() {
        // Shares the image saved at the path currently held by the activity to QQ.
        activity.shareSavedImageToQQ(activity.savePath);
    }
}
