/*
 * Treats a mostly horizontal fling to the right on the backup page as a back press, but only while
 * the activity's enabled flag is set.
 */
package com.evletra;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 配置备份：向右滑动返回
 */
final class BackupGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final RouterBackupActivity activity;

	BackupGestureListener(RouterBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was not seen. For example, a fling from x=50 to x=300
		// with 40 pixels of vertical drift goes back.
		if (activity.enabled && e1 != null && e2.getX() - e1.getX() > 200
				&& Math.abs(e2.getY() - e1.getY()) < 100) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
