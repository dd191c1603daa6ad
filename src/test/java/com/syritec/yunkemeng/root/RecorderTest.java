package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The certificate video (issue 5, job 3): record, stop, and Next hands back the saved file. */
public class RecorderTest extends RootTestSupport {
    @Test
    public void recordedVideoIsSavedAndHandedBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));

        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surface_view);
        ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()
                .forEach(c -> c.surfaceCreated(surface.getHolder()));
        assertFalse(recorder.findViewById(R.id.recorder_next).isEnabled());

        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.recorder_button).performClick();
        assertEquals("录制完成，已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("00秒", ((TextView) recorder.findViewById(R.id.txtTimer)).getText().toString());

        recorder.findViewById(R.id.recorder_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        File video = new File(shadowOf(recorder).getResultIntent().getStringExtra("url_video"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "yunkemeng/video/video.mp4"), video);
        assertTrue(video.exists());
        assertTrue(recorder.isFinishing());
    }
}
