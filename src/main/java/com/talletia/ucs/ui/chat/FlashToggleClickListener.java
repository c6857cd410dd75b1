/*
 * Steps the flash of ShareCameraActivity's open camera one mode per click through
 * client.setFlashMode. It keeps flashMode (0 off, 1 auto, 2 on) and the button icon in step with
 * each other.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.seeyou.mobile.R;

/**
 * 闪光灯模式切换：关 -> 自动 -> 开 -> 关
 */
final class FlashToggleClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	FlashToggleClickListener(final ShareCameraActivity shareCameraActivity) {
		activity = shareCameraActivity;
	}

	@Override
	public final void onClick(final View v) {
		// Any value other than 0 or 1 takes the last branch and returns to off.
		if (activity.flashMode == 0) {
			// Without an open camera nothing changes, so flashMode never names a mode the camera
			// was not given.
			if (activity.camera != null) {
				activity.client.setFlashMode(activity.camera, "auto");
				activity.flashMode = 1;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_auto);
			}
		} else if (activity.flashMode == 1) {
			if (activity.camera != null) {
				activity.client.setFlashMode(activity.camera, "on");
				activity.flashMode = 2;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_on);
			}
		} else {
			if (activity.camera != null) {
				activity.client.setFlashMode(activity.camera, "off");
				activity.flashMode = 0;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_off);
			}
		}
	}
}
