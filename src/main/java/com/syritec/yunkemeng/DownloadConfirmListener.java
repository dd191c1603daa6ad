/*
 * Starts the APK download when the update dialog is confirmed, using the context AppUpdater stored
 * when it was created.
 */
package com.syritec.yunkemeng;

import com.syritec.yunkemeng.widget.OnConfirmListener;

class DownloadConfirmListener implements OnConfirmListener {
    final AppUpdater updater;

    DownloadConfirmListener(AppUpdater updater) {
        this.updater=updater;
    }

    @Override
    public void onConfirm() {
        updater.downloadApk(AppUpdater.context);
    }
}
