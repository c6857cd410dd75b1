/*
 * Closes the preview on any tap on the photo. The view and the x and y coordinates passed by the
 * PhotoTapListener callback are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.talletia.ucs.ui.chat.view.viewpager.PhotoTapListener;

/**
 * A tap on the picture closes the preview, like a tap on the bottom bar.
 */
final class PreviewPhotoTapListener implements PhotoTapListener {
	final ChatImagePreviewActivity activity;

	PreviewPhotoTapListener(final ChatImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPhotoTap(final View view, final float x, final float y) {
		activity.finish();
	}
}
