/*
 * Holds a VideoAlbumSwitchClickListener and, when run, makes that listener's activity show
 * previewSurface and take down its progress dialog.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class PreviewShowRunnable implements Runnable {
	final VideoAlbumSwitchClickListener	listener;
	PreviewShowRunnable(final VideoAlbumSwitchClickListener videoAlbumSwitchClickListener) {
		listener = videoAlbumSwitchClickListener;
	}

	@Override
	public final void run() {
		// Showing the preview recreates the surface with the new camera id; the dialog is
		// dismissed only if it is still showing.
		listener.activity.previewSurface.setVisibility(View.VISIBLE);
		// The check lets this run again, or after the dialog was closed elsewhere, without a
		// second dismiss.
		if (listener.activity.progressDialog.isShowing()) {
			listener.activity.progressDialog.dismiss();
		}
	}
}
