/*
 * Fetches update info on a background thread. When the installed version name sorts before the
 * server's, as '1.2' does against '1.3', it posts the arg1 1000, arg2 1 message that UpdateHandler
 * answers with the update dialog.
 */
package com.syritec.yunkemeng;

import android.content.pm.PackageManager;
import android.os.Message;

class UpdateCheckThread extends Thread{
    final AppUpdater updater;

    UpdateCheckThread(AppUpdater updater) {
        this.updater=updater;
    }
    public void run(){
        try {
            if(updater.fetchUpdateInfo()&&updater.getVersionName().compareToIgnoreCase(updater.latestVersion)<0){
                Message msg = new Message();
                msg.arg1 = 1000;
                msg.arg2 = 1;
                updater.updateHandler.sendMessage(msg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
