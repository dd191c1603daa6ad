/*
 * Runs the resend countdown for SetPasswordActivity's code button. Each message lowers the shared
 * countdown by one, shows the seconds left and reposts itself a second later; reaching zero
 * restores the label and re-enables the button.
 */
package com.syritec.yunkemeng.setting;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
  final SetPasswordActivity activity;

  CountdownHandler(SetPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);

    this.activity.countdown -= 1;
    if (this.activity.countdown > 0)
    {
      this.activity.codeButton.setText("重新获取(" + this.activity.countdown + ")");
      this.activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    } else {
      this.activity.codeButton.setText("获取验证码");
      this.activity.codeButton.setEnabled(true);
    }
  }
}
