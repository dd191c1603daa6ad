/*
 * On each broadcast it receives, has the AppUpdater instance open the installer for the APK
 * recorded by its last downloadApk call, which installApk signature-checks first.
 */
package com.syritec.yunkemeng;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DownloadCompleteReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        AppUpdater.getInstance(activity).installDownloadedApk(context);
    }
}
