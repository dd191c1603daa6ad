/*
 * Callback handed to the long-press save that shows the save-success toast and sets
 * MyQrcodeActivity.canSave back to true, which allows both save gestures again.
 */
package com.syritec.yunkemeng.my;

class QrcodeSaveLongDoneRunnable implements Runnable {
    final QrcodeSaveLongClickListener listener;

    QrcodeSaveLongDoneRunnable(
            QrcodeSaveLongClickListener qrcodeSaveLongClickListener) {
        this.listener = qrcodeSaveLongClickListener;
    }

    @Override
    public void run() {
        listener.activity.showToast("保存成功，请到相册中查看");
        MyQrcodeActivity.canSave = true;

    }

}
