/*
 * Ties VideoAlbumActivity's camera to the preview surface. The camera opens when the surface
 * appears. When the surface goes away, the recorder, camera and timer are released and the screen
 * is reset to its idle, not-recording state. Hiding the preview for a camera switch runs this
 * teardown, and showing it again reopens the camera with the new cameraId.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;

/**
 * 预览surface回调
 */
final class VideoAlbumSurfaceCallback implements SurfaceHolder.Callback {
	final VideoAlbumActivity activity;

	VideoAlbumSurfaceCallback(final VideoAlbumActivity videoAlbumActivity) {
		activity = videoAlbumActivity;
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		UcsLog.debug(VideoAlbumActivity.logTag, "surfaceCreated");
		// On any failure, whatever was opened is released, a toast is shown and the activity
		// finishes. previewHolder is set only on success.
		try {
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setPreviewDisplay(holder);
			VideoAlbumActivity.setupCameraPreview(activity);
			activity.previewHolder = holder;
		} catch (Exception e) {
			activity.releaseCamera();
			Toast.makeText(activity, R.string.camera_init_failed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		UcsLog.debug(VideoAlbumActivity.logTag, "surfaceDestroyed");
		activity.releaseRecorder();
		if (activity.videoDir != null) {
			activity.videoDir.delete();
		}
		activity.releaseCamera();
		activity.recordingTimer.cancel();
		// Puts the controls and the label back to the idle look, so the next recording starts from
		// a reset screen.
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.recordingLayout.setVisibility(View.GONE);
		activity.flashButton.setVisibility(View.VISIBLE);
		activity.switchCameraButton.setVisibility(View.VISIBLE);
		activity.timeText.setText("30''");
		activity.timeText.setTextColor(activity.getResources().getColor(R.color.white));
		activity.recordingDot.setVisibility(View.GONE);
	}
}
