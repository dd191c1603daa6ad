/*
 * Closes the activity only when the clicked view is its leftButton; clicks on any other view are
 * ignored.
 */
package com.syritec.yunkemeng;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.leftButton){
            activity.finish();
        }
    }
}
