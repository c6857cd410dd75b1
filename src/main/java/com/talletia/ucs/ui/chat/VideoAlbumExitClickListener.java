/*
 * Cancel for VideoAlbumActivity: the recorder is released before the camera it records from, and
 * then the activity finishes.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * 取消按钮点击事件
 */
final class VideoAlbumExitClickListener implements View.OnClickListener {
	final VideoAlbumActivity activity;

	VideoAlbumExitClickListener(final VideoAlbumActivity videoAlbumActivity) {
		activity = videoAlbumActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.releaseRecorder();
		activity.releaseCamera();
		activity.finish();
	}
}
