/*
 * Records video from the device camera into a temp file and, when next is tapped, returns the
 * final path under "url_video". The surface callback and the record toggle listener set up in
 * onCreate drive mediaRecorder, camera and the timer runnable. switchCamera swaps between cameras
 * 0 and 1 on the same surface. onBackPressed stops an active recording and moves tempVideoFile to
 * yunkemeng/video/video.mp4 on external storage. onPause routes through onBackPressed, so leaving
 * the screen stops recording and finishes the activity.
 */
package com.syritec.yunkemeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecorderActivity extends Activity implements View.OnClickListener{

	MediaRecorder mediaRecorder;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	File tempDir;
	File tempVideoFile;

	Button recordButton;
	TextView timerText;
	Button frontCameraButton;
	boolean recording;
	Drawable playDrawable, stopDrawable;
	int recordSeconds;
	/**
	 * True while no recording runs; onBackPressed stops mediaRecorder only when this is false.
	 */
	boolean idle = true;
	/**
	 * Toggled between 0 and 1 by switchCamera and passed straight to Camera.open.
	 */
	int cameraId;
	private Button flashButton;
	
	protected Camera camera;
	protected boolean cameraReady;
	private Button cancelButton;
	Button nextButton;
	/**
	 * A single Toast is reused, so a new message replaces the shown one instead of queueing behind
	 * it.
	 */
	private Toast toast;
	/**
	 * Set only when finalizeVideo finds the temp file; otherwise it stays null and next returns
	 * null.
	 */
	private String videoPath;

	Handler handler = new Handler();
	Runnable timerTask = new RecordTimerTask(this);
	
	/**
	 * Does nothing on devices with one camera. Otherwise it flips cameraId (1 becomes 0, anything
	 * else becomes 1) and releases the old camera before opening the new one, since only one
	 * client can hold a camera. It then reattaches the preview surface, rotated 90 degrees.
	 */
	final void switchCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		int n = Camera.getNumberOfCameras();
		if (n > 1) {
			if (cameraId == 1) {
				cameraId = 0;
			} else {
				cameraId = 1;
			}
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
			camera = null;
			camera = Camera.open(cameraId);
			camera.setDisplayOrientation(90);
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.startPreview();
			cameraReady = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_recorder);

		playDrawable = getResources().getDrawable(R.drawable.btn_recorder_play);
		stopDrawable = getResources().getDrawable(R.drawable.btn_recorder_stop);
		timerText = (TextView) findViewById(R.id.txtTimer);
		recordButton = (Button) findViewById(R.id.recorder_button);
		cancelButton = (Button) findViewById(R.id.recorder_cancel);
		cancelButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.recorder_next);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		flashButton = (Button) findViewById(R.id.recorder_flashlight);
		flashButton.setOnClickListener(new FlashlightToggleListener(this));
		frontCameraButton = (Button) findViewById(R.id.recorder_frontcamera);
		frontCameraButton.setOnClickListener(new CameraSwitchListener(this));

		Camera.getNumberOfCameras();
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceView.setVisibility(View.VISIBLE);
		timerText.setVisibility(View.GONE);

		// The temp folder yunkemeng/temp on external storage is created up front; a failed mkdirs
		// is not checked.
		tempDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/yunkemeng/temp/");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new RecorderSurfaceCallback(this));
		// Older platform versions require SURFACE_TYPE_PUSH_BUFFERS for a camera preview surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		recordButton.setOnClickListener(new RecordToggleListener(this));
	}
	
	/**
	 * Pads single-character values for the timer: 5 becomes "05" and 12 stays "12".
	 */
	public String padTwoDigits(int value) {
		String txt = value + "";
		if (txt.length() == 1)
			txt = "0" + txt;

		return txt;
	}

	protected void finalizeVideo() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/yunkemeng/video/";
		File mydir = new File(dir);
		if (!mydir.exists()) {
			mydir.mkdirs();
		}

		// The target name is always video.mp4 in the same folder.
		File result = new File(dir, "video.mp4");
		if (tempVideoFile.exists()) {
			tempVideoFile.renameTo(result);
			videoPath=result.getAbsolutePath();
		}
	}
	
	/**
	 * Toggles the torch. If the current mode is not torch and torch is supported, torch turns on;
	 * otherwise the mode is set to off when off is supported. A null camera, null parameters or a
	 * null list of flash modes leaves everything unchanged.
	 */
	public void toggleFlashlight(Camera camera) {
        if(camera!=null){
        	Camera.Parameters parameter = camera.getParameters();
	        if(parameter != null){
	        	List<String> flashModes = parameter.getSupportedFlashModes();
	            if (flashModes != null) {
	                // Check if camera flash exists
	                String flashMode = parameter.getFlashMode();
	                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
	                    // Turn on the flash
	                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
	                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	                        camera.setParameters(parameter);
	                    }
	                } else {
	                    // Turn off the flash
	                    if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
	                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
	                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                            camera.setParameters(parameter);
	                        }
	                    }
	                }
	            }
	        }
        }
	}
	
	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			// Cancelling before setText makes the new text appear at once.
			toast.cancel();
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	public void onBackPressed() {
		// Only a running recorder is stopped. stop() throws RuntimeException when no valid data
		// was recorded, so the exception is caught and release still runs. Setting mediaRecorder
		// to null makes later calls skip this block, and finish runs either way.
		if (mediaRecorder != null && !idle) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;

			finalizeVideo();
		}
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Cancel goes through onBackPressed, so an active recording is still saved before the
		// activity finishes.
		if(v==cancelButton){
			this.onBackPressed();
		}else if(v==nextButton){
			Intent intent=new Intent();
			intent.putExtra("url_video", videoPath);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause stops recording and finishes the activity, so it never resumes after going to
		// the background.
		onBackPressed();
	}
}
