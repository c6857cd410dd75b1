package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.talletia.ucs.ui.chat.view.UserManager;
import com.talletia.ucs.ui.chat.view.viewpager.ZoomImageView;

/**
 * Hands a loaded bitmap to the pager page whose view carries the matching tag.
 */
final class ImageLoadCallback implements UserManager {

	final ImagePreviewActivity.ImageAdapter adapter;
	private final ViewGroup container;

	ImageLoadCallback(final ImagePreviewActivity.ImageAdapter adapter,
			final ViewGroup container) {
		this.adapter = adapter;

		this.container = container;
	}

	public final void onImageLoaded(Bitmap bitmap, String tag) {

		ZoomImageView image = (ZoomImageView) this.container
				.findViewWithTag(tag);

		// A null bitmap leaves the page as it was.
		if (bitmap != null) {

			// very large bitmaps are drawn with a software layer
			if ((bitmap.getWidth() > 4096) || (bitmap.getHeight() > 4096))
				image.setLayerType(1, null);

			image.setImageBitmap(bitmap);
		}
	}
}
