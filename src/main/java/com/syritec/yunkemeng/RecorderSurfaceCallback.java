/*
 * Ties the recorder activity's camera to its preview surface. Creating the surface opens the
 * selected camera at 90 degrees and starts the preview; destroying it stops the preview, releases
 * the camera and clears the activity's surface, holder and recorder references.
 */
package com.syritec.yunkemeng;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.syritec.yunkemeng.xss.Logger;

class RecorderSurfaceCallback implements SurfaceHolder.Callback {

	final RecorderActivity activity;

	RecorderSurfaceCallback(RecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {

		try {
			Logger.log("surfaceCreated:cameraPosition:" + activity.cameraId);
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setDisplayOrientation(90);
			activity.camera.setPreviewDisplay(holder);
			activity.camera.startPreview();
			// Marks a running preview; a failed open or preview only prints the trace and leaves
			// the flag unchanged.
			activity.cameraReady = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		if (activity.camera != null) {
			if (activity.cameraReady) {
				activity.camera.stopPreview();
				activity.cameraReady = false;
			}
			activity.camera.release();
			activity.camera = null;
		}
		// These references are dropped even when no camera was open.
		activity.surfaceView = null;
		activity.surfaceHolder = null;
		activity.mediaRecorder = null;
	}

}
