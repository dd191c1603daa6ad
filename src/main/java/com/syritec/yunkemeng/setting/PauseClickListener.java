package com.syritec.yunkemeng.setting;

import android.view.View;

import com.syritec.yunkemeng.R;

/**
 * A tap on the video pauses it and shows the play button again.
 */
class PauseClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    PauseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.findViewById(R.id.previre_play).setVisibility(View.VISIBLE);
        }
    }
}
