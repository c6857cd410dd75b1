/*
 * Bound to the pager container at construction, so lookups search only pages still attached to it.
 * A matching page shows the thumbnail in its video_preview image and has its image_progress view
 * hidden, all on whatever thread calls onImageLoaded.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.chat.view.UserManager;

/**
 * Hands a loaded video thumbnail to the pager page whose view carries the matching tag.
 */
final class VideoThumbLoadCallback implements UserManager {

	final ImageAdapter adapter;
	private final ViewGroup container;

	VideoThumbLoadCallback(final ImageAdapter adapter, final ViewGroup container) {
		this.adapter = adapter;
		this.container = container;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String tag) {
		// The tag is the message id carried by the page. A page already destroyed by the pager
		// is not found, and a null bitmap leaves the page as it was.
		View page = this.container.findViewWithTag(tag);
		if (page == null || bitmap == null)
			return;
		((ImageView) page.findViewById(R.id.video_preview)).setImageBitmap(bitmap);
		// The progress view is hidden only after a real bitmap is set, so a failed load leaves it
		// showing.
		page.findViewById(R.id.image_progress).setVisibility(View.GONE);
	}
}
