/*
 * Opens LoginActivity, bringing an existing instance forward and clearing activities above it,
 * then finishes the launching activity so Back does not return to it.
 */
package com.syritec.yunkemeng;

import android.content.Intent;

class FlashLoginRunnable implements Runnable {
    final FlashActivity activity;

    FlashLoginRunnable(FlashActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();

    }
}
