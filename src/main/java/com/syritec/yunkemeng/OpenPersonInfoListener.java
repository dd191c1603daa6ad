/*
 * On confirmation, opens PersonInfoActivity from the given activity, leaving that activity on the
 * back stack beneath it.
 */
package com.syritec.yunkemeng;

import android.content.Intent;

import com.syritec.yunkemeng.setting.PersonInfoActivity;
import com.syritec.yunkemeng.widget.OnConfirmListener;

class OpenPersonInfoListener implements OnConfirmListener {
    final BaseActivity activity;

    OpenPersonInfoListener(BaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onConfirm() {
        Intent intent=new Intent(activity, PersonInfoActivity.class);
        activity.startActivity(intent);
    }
}
