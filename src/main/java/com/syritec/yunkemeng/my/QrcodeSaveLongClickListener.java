/*
 * Long-press version of the QR code save. It shares the static MyQrcodeActivity.canSave flag with
 * the click listener, so a save started either way blocks both until a done runnable resets the
 * flag.
 */
package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.helper.QrcodeSaver;
import com.syritec.yunkemeng.xss.Logger;

class QrcodeSaveLongClickListener implements View.OnLongClickListener {
    private final QrcodeSaver saver;
    final MyQrcodeActivity activity;

    QrcodeSaveLongClickListener(MyQrcodeActivity myQrcodeActivity,
            QrcodeSaver saver) {
        this.activity = myQrcodeActivity;
        this.saver = saver;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.log("====onLongClick==" + MyQrcodeActivity.canSave);
        if (MyQrcodeActivity.canSave) {
            MyQrcodeActivity.canSave = false;
            saver.saveViewImage(activity.mainView,
                    new QrcodeSaveLongDoneRunnable(this), true, true, activity.saveDir,
                    activity.fileName, activity);
        }
        // Returns false even after starting a save, so the long press is never consumed.
        return false;
    }

}
