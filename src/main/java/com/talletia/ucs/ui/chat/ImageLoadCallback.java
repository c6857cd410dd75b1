package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.seeyou.mobile.R;

import com.talletia.ucs.ui.chat.view.UserManager;
import com.talletia.ucs.ui.chat.view.viewpager.MyPhotoView;

/**
 * Hands a loaded bitmap to the pager page whose view carries the matching tag.
 */
final class ImageLoadCallback implements UserManager {

	final ImageAdapter adapter;
	private final ViewGroup container;

	ImageLoadCallback(final ImageAdapter adapter,
			final ViewGroup container) {
		this.adapter = adapter;

		this.container = container;
	}

	public final void onImageLoaded(Bitmap bitmap, String tag) {

		// The tag is the message id carried by the page; the picture view sits inside it. A page
		// already destroyed by the pager is not found.
		View page = this.container.findViewWithTag(tag);
		if (page == null)
			return;
		MyPhotoView image = (MyPhotoView) page.findViewById(R.id.image_preview);

		// A null bitmap leaves the page as it was.
		if (bitmap != null) {

			// very large bitmaps are drawn with a software layer
			if ((bitmap.getWidth() > 4096) || (bitmap.getHeight() > 4096))
				image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			image.setImageBitmap(bitmap);
			page.findViewById(R.id.image_progress).setVisibility(View.GONE);
		}
	}
}
