/*
 * Steps the flash of VideoAlbumActivity's open camera one mode per click through
 * sdkSession.setFlashMode. flashMode and the button icon are updated together, so both match what
 * the camera was last given.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.seeyou.mobile.R;

/**
 * 闪光灯模式切换：关 -> 自动 -> 开 -> 关
 */
final class VideoAlbumFlashClickListener implements View.OnClickListener {
	final VideoAlbumActivity activity;
	VideoAlbumFlashClickListener(final VideoAlbumActivity videoAlbumActivity) {
		activity = videoAlbumActivity;
	}

	@Override
	public final void onClick(final View v) {
		// flashMode 0 is off, 1 is auto and 2 is on, in that cycle.
		// With no camera open it stays unchanged.
		if (activity.flashMode == 0) {
			if (activity.camera != null) {
				activity.sdkSession.setFlashMode(activity.camera, "auto");
				activity.flashMode = 1;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_auto);
			}
		} else if (activity.flashMode == 1) {
			if (activity.camera != null) {
				activity.sdkSession.setFlashMode(activity.camera, "on");
				activity.flashMode = 2;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_on);
			}
		} else {
			// Any value other than 0 or 1 lands here and resets to off.
			if (activity.camera != null) {
				activity.sdkSession.setFlashMode(activity.camera, "off");
				activity.flashMode = 0;
				activity.flashButton.setBackgroundResource(R.drawable.icon_flash_light_off);
			}
		}
	}
}
