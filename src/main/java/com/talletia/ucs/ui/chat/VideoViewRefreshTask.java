package com.talletia.ucs.ui.chat;

/**
 * Runnable wrapper that lets showVideoInfo be posted to a handler for this activity.
 */
final class VideoViewRefreshTask implements Runnable {
	final VideoViewActivity activity;

	VideoViewRefreshTask(final VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		VideoViewActivity.showVideoInfo(activity);
	}
}
