/*
 * On a level click, asks the activity to request an upgrade when the account status is "4", and
 * otherwise shows its auth dialog.
 */
package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.data.MerchantInfo;

/**
 * 级别点击后进行审核或升级
 */
class LevelClickListener implements View.OnClickListener {
    private final MerchantInfo info;
    final MyLevelActivity activity;

    /**
     * 等级点击后进行升级或审核
     */
    LevelClickListener(MyLevelActivity myLevelActivity, MerchantInfo info) {
        this.activity = myLevelActivity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // info.account must be non-null. A null status takes the dialog branch, because equals is
        // called on the constant.
        if ("4".equals(info.account.status)) {
            activity.requestUpgrade();
        } else {
            activity.showAuthDialog();
        }
    }
}
