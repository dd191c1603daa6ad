/*
 * Plays one video in a SurfaceView, taking the file from the path extra or, when none is given, a
 * resource packaged with the app. The MediaPlayer is created and prepared only in surfaceCreated,
 * since it needs the surface to draw into, and is stopped if playing and then released in
 * surfaceDestroyed. prepare does not start playback; the click listeners attached in onCreate,
 * each bound to this activity, handle later control.
 */
package com.syritec.yunkemeng.setting;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syritec.yunkemeng.R;

public class VideoPlayActivity extends Activity
  implements SurfaceHolder.Callback
{
  MediaPlayer mediaPlayer;
  SurfaceView surfaceView;
  SurfaceHolder surfaceHolder;
  String videoPath;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ffmpeg_preview_new);

    // May be null, which makes surfaceCreated fall back to the packaged resource.
    this.videoPath = getIntent().getStringExtra("path");
    this.surfaceView = ((SurfaceView)findViewById(R.id.surface));
    this.surfaceHolder = this.surfaceView.getHolder();
    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    this.surfaceHolder.addCallback(this);
    findViewById(R.id.previre_play).setOnClickListener(new PlayToggleListener(this));

    this.surfaceView.setOnClickListener(new PauseClickListener(this));
    findViewById(R.id.play_next).setOnClickListener(new CloseClickListener(this));
  }



  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    try {
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.mediaPlayer.setDisplay(this.surfaceHolder);
      // A path is handed to the player as given; with no path, an android.resource URI of this
      // package is used.
      if (this.videoPath != null)
        this.mediaPlayer.setDataSource(this.videoPath);
      else {
        this.mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/2131034113"));
      }

      this.mediaPlayer.prepare();
    } catch (Exception e) {
      // Any failure while setting up is only printed, leaving the player unprepared.
      System.out.println("AMMS Exception e:" + e);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (this.mediaPlayer != null)
    {
      // stop is called only while playing, but release always follows, freeing the player whenever
      // the surface goes away.
      if (this.mediaPlayer.isPlaying()) {
        this.mediaPlayer.stop();
      }
      this.mediaPlayer.release();
    }
  }
}
