/*
 * On confirmation, closes the main activity and then ends the whole process with System.exit(0).
 */
package com.syritec.yunkemeng;

import com.syritec.yunkemeng.widget.OnConfirmListener;

class ExitListener implements OnConfirmListener {
    final MainActivity activity;

    ExitListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
        System.exit(0);
    }
}
