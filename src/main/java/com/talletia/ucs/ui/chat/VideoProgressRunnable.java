/*
 * Runnable that fades out ShareVideoViewActivity's player controls, so the hide can be posted with
 * a delay.
 */
package com.talletia.ucs.ui.chat;

final class VideoProgressRunnable implements Runnable {
	final ShareVideoViewActivity activity;

	VideoProgressRunnable(final ShareVideoViewActivity shareVideoViewActivity) {
		activity = shareVideoViewActivity;
	}

	@Override
	public final void run() {
		activity.fadeOutControls();
	}
}
