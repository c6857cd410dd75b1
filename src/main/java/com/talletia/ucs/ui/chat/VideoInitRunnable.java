package com.talletia.ucs.ui.chat;

final class VideoInitRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoInitRunnable(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void run() {
		// Sizes the video view and shows its duration, or the load failure dialog.
		activity.initVideoInfo();
	}
}
