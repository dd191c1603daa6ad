/*
 * Checks the certificate video screen under Robolectric. Before each test it sets mounted external
 * storage, a single back camera at id 0 and a low-quality camcorder profile for that camera. The
 * started helper builds the screen and fires surfaceCreated on each holder callback, which starts
 * the preview as a real surface would. The tests expect a stopped recording to be saved and handed
 * back on Next, and stopping to release the camera. Switching before any preview must open camera
 * 1. A missing temp folder, or a recorder whose start or stop throws, must be reported as a
 * failure.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** The certificate video: record, stop, and Next hands back the saved file. */
public class RecorderTest extends RootTestSupport {
    @Implements(MediaRecorder.class)
    public static class StartFails extends ShadowMediaRecorder {
        @Implementation protected void start() { throw new IllegalStateException(); }
    }

    /**
     * Makes MediaRecorder.stop throw, so a recording can start but never end normally.
     */
    @Implements(MediaRecorder.class)
    public static class StopFails extends ShadowMediaRecorder {
        @Implementation protected void stop() { throw new IllegalStateException(); }
    }

    @Before
    public void oneBackCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Registers a QUALITY_LOW profile for camera 0 so that the screen finds a profile when it
        // sets up the recorder.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
    }

    /** The screen with its preview running, as when its surface is created. */
    private static RecorderActivity started() {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surface_view);
        ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()
                .forEach(c -> c.surfaceCreated(surface.getHolder()));
        return recorder;
    }

    @Test
    public void recordedVideoIsSavedAndHandedBack() {
        RecorderActivity recorder = started();
        assertFalse(recorder.findViewById(R.id.recorder_next).isEnabled());

        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("录制完成，已保存", ShadowToast.getTextOfLatestToast());
        // The recording is stopped without advancing the clock, so the timer still reads zero
        // seconds.
        assertEquals("00秒", ((TextView) recorder.findViewById(R.id.txtTimer)).getText().toString());

        recorder.findViewById(R.id.recorder_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        File video = new File(shadowOf(recorder).getResultIntent().getStringExtra("url_video"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "yunkemeng/video/video.mp4"), video);
        assertTrue(video.exists());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void stoppingReleasesTheRecordingCamera() throws Exception {
        RecorderActivity recorder = started();
        recorder.findViewById(R.id.recorder_button).performClick();
        // The private camera field is read by reflection while recording, so that the test checks
        // the very instance in use is released on stop.
        Field field = RecorderActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera recording = (Camera) field.get(recorder);
        recorder.findViewById(R.id.recorder_button).performClick();
        assertTrue(shadowOf(recording).isReleased());
    }

    @Test
    public void switchingBeforeAnyPreviewOpensTheOtherCamera() {
        // Adds camera 1 with default facing; the switch is clicked before any surfaceCreated has
        // run, and it must still open that camera.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Robolectric.buildActivity(RecorderActivity.class).setup().get().findViewById(R.id.recorder_frontcamera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void noTempFolderIsReported() {
        RecorderActivity recorder = started();
        // File.delete returns true here only because the folder exists and is empty after start,
        // so the recording then finds no temp folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "yunkemeng/temp").delete());
        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = StartFails.class)
    public void recorderThatCannotStartIsReported() {
        started().findViewById(R.id.recorder_button).performClick();
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = StopFails.class)
    public void recordingThatCannotStopIsNotCalledSaved() {
        RecorderActivity recorder = started();
        recorder.findViewById(R.id.recorder_button).performClick();
        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        // Next stays disabled because nothing was saved.
        assertFalse(recorder.findViewById(R.id.recorder_next).isEnabled());
    }

    @Test
    @Config(shadows = StopFails.class)
    public void cancellingARecordingThatCannotStopClosesTheScreen() {
        RecorderActivity recorder = started();
        recorder.findViewById(R.id.recorder_button).performClick();
        recorder.findViewById(R.id.recorder_cancel).performClick();
        // Cancel must still close the screen even though the recorder's stop throws.
        assertTrue(recorder.isFinishing());
    }
}
