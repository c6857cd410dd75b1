/*
 * Passes every touch on the page to the activity's gesture detector and returns the detector's
 * result, which decides whether the view consumes the event.
 */
package com.evletra;

import android.view.MotionEvent;
import android.view.View;

/**
 * 配置备份：页面上的触摸交给手势识别
 */
final class BackupTouchListener implements View.OnTouchListener {

	private final RouterBackupActivity activity;

	BackupTouchListener(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
