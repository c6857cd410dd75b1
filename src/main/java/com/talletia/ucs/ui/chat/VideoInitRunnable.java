package com.talletia.ucs.ui.chat;

final class VideoInitRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoInitRunnable(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void run() {
		// Recomputes the video view size through the activity's static helper.
		ShareVideoViewActivity.adjustVideoSize(activity);
	}
}
