package com.syritec.yunkemeng.setting;

import android.content.Intent;

import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.widget.OnConfirmListener;

/**
 * Logs out the way SetPasswordActivity does after a password change: the session key and the
 * session lists are cleared and the login screen replaces the whole task.
 */
class LogoutListener implements OnConfirmListener {
    final SettingActivity activity;

    LogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        UserSession.getInstance().setOperKey(null);
        UserSession.getInstance().getMerchantInfo().clearFeeItems.clear();
        UserSession.getInstance().getMerchantInfo().adItems.clear();
        UserSession.getInstance().getMerchantInfo().businessItems.clear();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
