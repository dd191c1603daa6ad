/*
 * Finishes the video activity when its close view is tapped.
 */
package com.syritec.yunkemeng.setting;

import android.view.View;

/**
 * Closes the video screen.
 */
class CloseClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    CloseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
