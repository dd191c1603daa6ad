/*
 * Starts a QrcodeSaver save of activity.mainView with activity.saveDir and activity.fileName. The
 * static MyQrcodeActivity.canSave flag keeps a second save from starting, and
 * QrcodeSaveDoneRunnable sets the flag back to true.
 */
package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.helper.QrcodeSaver;
import com.syritec.yunkemeng.xss.Logger;

class QrcodeSaveClickListener implements View.OnClickListener {
    private final QrcodeSaver saver;
    final MyQrcodeActivity activity;

    QrcodeSaveClickListener(MyQrcodeActivity myQrcodeActivity,
            QrcodeSaver saver) {
        this.activity = myQrcodeActivity;
        this.saver = saver;
    }

    @Override
    public void onClick(View v) {
        Logger.log("====onclick==" + MyQrcodeActivity.canSave);
        if (MyQrcodeActivity.canSave) {
            // The flag is cleared before the save starts, so further taps do nothing until the
            // done runnable resets it.
            MyQrcodeActivity.canSave = false;
            saver.saveViewImage(activity.mainView,
                    new QrcodeSaveDoneRunnable(this), true, true, activity.saveDir,
                    activity.fileName, activity);
        }
    }
}
