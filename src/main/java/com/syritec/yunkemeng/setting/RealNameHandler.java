/*
 * Restarts loading in RealNameActivity on every message it receives, whatever the message holds:
 * it shows the progress bar, logs the event, then calls startLoadTask.
 */
package com.syritec.yunkemeng.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syritec.yunkemeng.xss.Logger;

class RealNameHandler extends Handler
{
  final RealNameActivity activity;

  RealNameHandler(RealNameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    this.activity.progressBar.setVisibility(View.VISIBLE);
    Logger.log("RealNameActivity====:mHandler");
    this.activity.startLoadTask();
  }
}
