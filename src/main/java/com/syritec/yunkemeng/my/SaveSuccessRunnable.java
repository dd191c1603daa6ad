/*
 * Shows the save-success toast on MyShopQrcodeActivity and leaves every save flag unchanged.
 */
package com.syritec.yunkemeng.my;

class SaveSuccessRunnable implements Runnable {
    final MyShopQrcodeActivity activity;

    SaveSuccessRunnable(MyShopQrcodeActivity myShopQrcodeActivity) {
        this.activity = myShopQrcodeActivity;
    }

    public void run() {
        activity.showToast("保存成功，请到相册中查看");
    }
}
