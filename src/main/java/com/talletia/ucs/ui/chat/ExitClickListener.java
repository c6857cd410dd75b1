/*
 * Cancel button for ShareCameraActivity: releases the recorder before the camera it records from,
 * then finishes the activity.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 取消按钮点击事件
 */
final class ExitClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	ExitClickListener(final ShareCameraActivity shareCameraActivity) {
		activity = shareCameraActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.releaseRecorder();
		activity.releaseCamera();
		activity.finish();
	}
}
