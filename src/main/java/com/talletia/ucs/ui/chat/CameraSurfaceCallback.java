/*
 * Ties the camera of ShareCameraActivity to the life of the preview surface. It opens and starts
 * the camera when the surface appears, and releases the recorder, the camera and the countdown
 * when the surface goes away.
 */
package com.talletia.ucs.ui.chat;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

/**
 * 预览surface回调
 */
final class CameraSurfaceCallback implements SurfaceHolder.Callback {
	final ShareCameraActivity  activity;

	CameraSurfaceCallback(final ShareCameraActivity  shareCameraActivity) {
		activity = shareCameraActivity;
	}
	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		// Any failure while opening or configuring releases whatever was opened, shows a toast and
		// finishes the activity. previewHolder is set last, so it is stored only after the preview
		// has started.
		try {
			activity.camera = Camera.open(activity.cameraId);
			activity.camera.setPreviewDisplay(holder);
			activity.setupCamera();
			activity.updateModeViews(activity.selectMode);
			activity.camera.startPreview();
			activity.previewHolder = holder;
		} catch (Exception e) {
			activity.releaseCamera();
			CommonUtil.showToast(activity.getString(R.string.camera_init_failed));
			activity.finish();
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		UcsLog.debug(ShareCameraActivity.TAG, "surfaceDestroyed");
		this.activity.releaseRecorder();
		if (activity.saveDir != null) {
			activity.saveDir.delete();
		}
		activity.releaseCamera();
		// -13 is ShareCameraHandler.RECORD_TIMER. Removing it stops the self-reposting countdown
		// loop, and the label goes back to the full 30 seconds.
		activity.handler.removeMessages(-13);
		activity.timeText.setText("30''");
	}
}
