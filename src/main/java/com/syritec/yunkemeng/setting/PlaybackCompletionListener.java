package com.syritec.yunkemeng.setting;

import android.media.MediaPlayer;
import android.view.View;

import com.syritec.yunkemeng.R;

/**
 * At the end of the video the play button shows again, so it can be played once more.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayActivity activity;

    PlaybackCompletionListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.findViewById(R.id.previre_play).setVisibility(View.VISIBLE);
    }
}
