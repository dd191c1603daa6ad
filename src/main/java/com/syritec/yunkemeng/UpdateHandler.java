/*
 * Runs on the looper of the thread that called AppUpdater.initHandler, and for the message
 * UpdateCheckThread posts it shows the update dialog with the context given there.
 */
package com.syritec.yunkemeng;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final AppUpdater updater;

    private final Context context;

    UpdateHandler(AppUpdater updater,Context context) {
        this.updater = updater;
        this.context=context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1000 && msg.arg2 == 1) {
            updater.showUpdateDialog(context);
        }
    }
}
