package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 摄像头切换按钮点击事件
 */
final class VideoAlbumSwitchClickListener implements View.OnClickListener {
	final VideoAlbumActivity activity;

	VideoAlbumSwitchClickListener(
			final VideoAlbumActivity videoAlbumActivity) {
		activity = videoAlbumActivity;
	}

	@Override
	public final void onClick(final View v) {
		// Only works with two or more cameras. The id toggles between 0 and 1. Hiding the
		// SurfaceView destroys its surface; PreviewShowRunnable shows it again after 500 ms.
		if (activity.cameraCount > 1) {
			activity.progressDialog.show();
			activity.previewSurface.setVisibility(View.GONE);
			activity.cameraId = activity.cameraId == 0 ? 1 : 0;
			activity.handler.postDelayed(new PreviewShowRunnable(this), 500);
		}
	}
}
