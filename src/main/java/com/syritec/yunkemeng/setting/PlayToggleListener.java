package com.syritec.yunkemeng.setting;

import android.view.View;

/**
 * The play button over the video: starts the player prepared in surfaceCreated, or pauses it when
 * it is playing. The button hides while the video plays.
 */
class PlayToggleListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PlayToggleListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer == null)
            return;
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            v.setVisibility(View.VISIBLE);
        } else {
            activity.mediaPlayer.start();
            v.setVisibility(View.GONE);
        }
    }
}
