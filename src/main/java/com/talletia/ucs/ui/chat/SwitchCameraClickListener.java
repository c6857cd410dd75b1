/*
 * Switches ShareCameraActivity between camera ids 0 and 1 by hiding the preview and queuing
 * SWITCH_CAMERA 500 ms later. That message shows the preview again and closes the loading dialog.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 摄像头切换按钮点击事件
 */
final class SwitchCameraClickListener implements View.OnClickListener {
	final ShareCameraActivity activity;

	SwitchCameraClickListener(final ShareCameraActivity shareCameraActivity) {
		activity = shareCameraActivity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.cameraCount > 1) {
			activity.loadingDialog.show();
			activity.previewView.setVisibility(View.GONE);
			activity.cameraId = activity.cameraId == 0 ? 1 : 0;
			activity.handler.sendEmptyMessageDelayed(ShareCameraHandler.SWITCH_CAMERA, 500);
		}
	}
}
