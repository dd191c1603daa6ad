/*
 * Closes the picture picker on click without setting a result, so the caller gets the default
 * canceled result.
 */
package com.syritec.yunkemeng;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PicSelectActivity activity;

    CancelClickListener(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
