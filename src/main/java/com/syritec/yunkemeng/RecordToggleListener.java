/*
 * Starts or stops video recording on RecorderActivity, chosen by the activity's idle flag.
 * Starting releases the preview camera, reopens and unlocks it, and hands it to a MediaRecorder
 * with a low-quality MPEG-4/AAC profile, a size cap, a 10 s cap and a temp output file;
 * RecordTimerTask then runs every second. Stopping stops and releases the recorder, lets the
 * activity finalize the video, sets Next and the result message by whether the temp file still
 * exists, and reopens the camera for preview.
 */
package com.syritec.yunkemeng;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;

import java.io.File;
import java.io.IOException;

import com.syritec.yunkemeng.xss.Logger;

class RecordToggleListener implements View.OnClickListener {

	final RecorderActivity activity;

	RecordToggleListener(RecorderActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		if (activity.idle) {
			if (activity.cameraReady) {
				activity.camera.stopPreview(); // 停止预览 释放Camera,以供MediaRecorder使用
				activity.camera.release();
				activity.camera = null;
			}

			// recording must be true for RecordTimerTask to keep ticking once it is posted below.
			activity.recordSeconds = 0;
			activity.recording = true;

			// A new recorder is created when none exists; an existing one is reset before it is
			// configured again.
			if (activity.mediaRecorder == null)
				activity.mediaRecorder = new MediaRecorder();
			else
				activity.mediaRecorder.reset();

			Logger.log("mVideoStartBtn.setOnClickListener:" + activity.cameraId);
			// The camera is unlocked so MediaRecorder can use it; setCamera has to follow unlock.
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setDisplayOrientation(90);
			activity.camera.unlock();
			activity.mediaRecorder.setCamera(activity.camera);

			activity.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置视频源
			// Only camera id 1 takes the 270 degree hint; every other id gets 90.
			if (activity.cameraId == 1) {
				activity.mediaRecorder.setOrientationHint(270);// 视频旋转270
			} else {
				activity.mediaRecorder.setOrientationHint(90);// 视频旋转90
			}

			activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录制的音频通道

			// The low-quality profile is switched to MPEG-4 output with AAC audio before
			// setProfile applies it, and setProfile has to come after both sources are set.
			final CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
			profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
			profile.audioCodec = MediaRecorder.AudioEncoder.AAC;

			activity.mediaRecorder.setProfile(profile); // 设置视频、音频输出质量。

			activity.mediaRecorder.setPreviewDisplay(activity.surfaceHolder.getSurface());// 设置预览
			// Caps the file at 1024 * 1024 = 1,048,576 bytes and the length at 10,000 ms;
			// RecordTimerTask also stops the recording at ten seconds.
			activity.mediaRecorder.setMaxFileSize(1024 * 1024);
			activity.mediaRecorder.setMaxDuration(10000);

			try {

				// If the temp file cannot be created, recording is cleared and the return skips
				// the idle flip at the end, so idle stays true.
				activity.tempVideoFile = File.createTempFile("Vedio", ".mp4", activity.tempDir);
			} catch (IOException e1) {
				e1.printStackTrace();
				activity.recording = false;
				activity.showToast("\u5f55\u5236\u5931\u8d25");
				return;
			}

			activity.mediaRecorder.setOutputFile(activity.tempVideoFile.getAbsolutePath());

			try {
				activity.mediaRecorder.prepare(); // 准备录像
				activity.timerText.setVisibility(View.VISIBLE);
				// Any pending tick is removed first so only one timer chain runs.
				activity.handler.removeCallbacks(activity.timerTask);
				activity.handler.postDelayed(activity.timerTask, 1000);
				activity.mediaRecorder.start(); // 开始录像
			} catch (Exception e) {
				e.printStackTrace();
				activity.recording = false;
				activity.showToast("\u5f55\u5236\u5931\u8d25");
				return;
			}
			activity.showToast("\u5f00\u59cb\u5f55\u5236");

			// While recording, the record button shows playDrawable, and both Next and camera
			// switching are disabled.
			activity.recordButton.setBackgroundDrawable(activity.playDrawable);
			activity.nextButton.setBackgroundResource(R.drawable.btn_recorder_next);
			activity.nextButton.setEnabled(false);

			activity.frontCameraButton.setEnabled(false);
		} else {
			try {
				// Cleared first so the pending timer tick stops rescheduling.
				activity.recording = false;
				activity.mediaRecorder.stop(); // 停止录像
				activity.timerText.setText(activity.padTwoDigits(activity.recordSeconds) + "\u79d2");
				activity.mediaRecorder.release(); // 释放资源
				activity.mediaRecorder = null;
				// finalizeVideo runs only after a successful stop; if stop throws, the recorder is
				// still released and nulled, but nothing is finalized.
				activity.finalizeVideo();

			} catch (Exception e) {
				e.printStackTrace();
				activity.mediaRecorder.release();
				activity.mediaRecorder = null;
			}

			activity.recordButton.setBackgroundDrawable(activity.stopDrawable);
			activity.nextButton.setBackgroundResource(R.drawable.btn_recorder_next_up);
			// The temporary file is still there only when the recording was not moved to its final path.
			activity.nextButton.setEnabled(!activity.tempVideoFile.exists());
			activity.frontCameraButton.setEnabled(true);
			// The same exists check picks between the two result messages.
			activity.showToast(activity.tempVideoFile.exists() ? "\u5f55\u5236\u5931\u8d25" : "\u5f55\u5236\u5b8c\u6210\uff0c\u5df2\u4fdd\u5b58");
			// After stopping, the camera the recorder used is released and reopened so the preview shows again.
			try {
				activity.camera.release();
				activity.camera = Camera.open(activity.cameraId);
				activity.camera.setDisplayOrientation(90);
				activity.camera.setPreviewDisplay(activity.surfaceHolder);
				activity.camera.startPreview();
				// cameraReady is set only after the preview restarts; the start branch reads it to
				// decide whether to stop and release the camera.
				activity.cameraReady = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached after every stop and after any start without an early return, so idle flips only
		// when recording began or a stop was attempted.
		activity.idle = !activity.idle;
	}

}
