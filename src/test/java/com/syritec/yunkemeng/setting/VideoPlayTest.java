/*
 * Follows the sample-video path from the real-name example screen into the player and through its
 * controls. ShadowMediaPlayer only plays sources registered ahead of time, so the test first
 * checks that the raw resource is an mp4. It then registers a 1000 ms entry for the
 * android.resource Uri built from the package name and resource id. The example link starts the
 * player with no path extra, and the player's surface callback loads that same source. The play
 * button, a tap on the surface and playback completion then toggle the button before close
 * finishes the screen.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;

/** The example page plays the bundled sample video; play, pause, completion and close. */
public class VideoPlayTest extends AppTestBase {

    @Test
    public void examplePlaysTheBundledVideoWithItsControls() throws Exception {
        // the resource id the code names holds the bundled video (an mp4: "ftyp" at byte 4)
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(2131034113)) {
            byte[] head = new byte[8];
            // A single read must fill all 8 bytes; otherwise the slice at offset 4 could hold
            // unread zeros.
            assertEquals(8, in.read(head));
            assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        }
        // This Uri must equal the one the player hands to setDataSource, because ShadowMediaPlayer
        // finds media info by DataSource equality.
        Uri sample = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131034113");
        // MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay, so preparing
        // finishes without advancing the clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sample),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        RealNameExampleActivity example = Robolectric.buildActivity(RealNameExampleActivity.class).setup().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        example.findViewById(R.id.example_text_voide).performClick();
        Intent toVideo = shadowOf(example).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), toVideo.getComponent().getClassName());
        // With no path extra, the player must choose its own source, which the data source check
        // below pins to the bundled resource.
        assertFalse(toVideo.hasExtra("path"));

        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, toVideo).setup().get();
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.surface);
        // The test calls the SurfaceHolder callback itself; the data source assertion right after
        // depends on this callback having run.
        video.surfaceCreated(surface.getHolder());
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sample),
                shadowOf(video.mediaPlayer).getDataSource());

        View play = video.findViewById(R.id.previre_play);
        play.performClick();
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        // Tapping the surface while playing pauses the video and brings the play button back.
        surface.performClick();
        assertFalse(video.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        // Firing the completion listener directly ends playback without running the 1000 ms, and
        // the button must show again.
        shadowOf(video.mediaPlayer).invokeCompletionListener();
        assertEquals(View.VISIBLE, play.getVisibility());

        video.findViewById(R.id.play_next).performClick();
        assertTrue(video.isFinishing());
    }
}
