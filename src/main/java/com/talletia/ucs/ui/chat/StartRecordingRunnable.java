/*
 * Starts a 30-second recording in ShareCameraActivity from the camera and preview holder set up by
 * CameraSurfaceCallback. It configures the reused MediaRecorder and records into a new temp file
 * in saveDir. Once recording runs, it switches the screen to recording mode and starts the
 * countdown that ShareCameraHandler steps. A failure creating the file or starting the recorder
 * relocks the camera and leaves the screen as it was.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Message;
import android.view.View;

import com.seeyou.mobile.R;

import java.io.File;
import java.io.IOException;

final class StartRecordingRunnable implements Runnable {
	final ShareCameraActivity activity;
	StartRecordingRunnable(final ShareCameraActivity shareCameraActivity) {
		activity = shareCameraActivity;
	}

	@Override
	public final void run() {
		if (activity.recorder == null) {
			activity.recorder = new MediaRecorder();
		} else {
			activity.recorder.reset();
		}
		int degree = activity.computeRotation(activity.orientation);
		// The front camera angle is inverted as in SavePictureTask, e.g. 90 becomes 270.
		if (activity.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degree = (360 - degree) % 360;
		}
		Camera.Parameters params = activity.camera.getParameters();
		params.setRotation(degree);
		activity.camera.setParameters(params);
		// MediaRecorder can use the camera only after unlock. Its setters must run in this order:
		// sources first, then output format, then size, rate and encoders.
		activity.camera.unlock();
		activity.recorder.setCamera(activity.camera);
		activity.recorder.setPreviewDisplay(activity.previewHolder.getSurface());
		activity.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		activity.recorder.setVideoSize(640, 480);
		activity.recorder.setVideoFrameRate(15);
		activity.recorder.setVideoEncodingBitRate(800 * 1024);
		activity.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		activity.recorder.setOrientationHint(degree);
		activity.recorder.setMaxDuration(30000);
		try {
			activity.videoFile = File.createTempFile("Vedio", ".mp4", activity.saveDir);
		} catch (IOException e) {
			e.printStackTrace();
			// Relocking returns the camera to this app so the preview keeps working.
			activity.recorder.reset();
			activity.camera.lock();
			return;
		}
		activity.recorder.setOutputFile(activity.videoFile.getAbsolutePath());
		try {
			activity.recorder.prepare();
			activity.recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			activity.recorder.reset();
			activity.camera.lock();
			return;
		}
		activity.bottomLayout.setVisibility(View.GONE);
		activity.recordingLayout.setVisibility(View.VISIBLE);
		activity.flashButton.setVisibility(View.GONE);
		activity.switchCameraButton.setVisibility(View.GONE);
		activity.timeText.setText("30''");
		activity.timeText.setTextColor(activity.getResources().getColor(R.color.white));
		Message msg = Message.obtain();
		msg.what = ShareCameraHandler.RECORD_TIMER;
		// 300 tenths of a second, i.e. 30 seconds in 100 ms steps.
		msg.arg1 = 30 * 10;
		activity.handler.sendMessageDelayed(msg, 100);
	}
}
