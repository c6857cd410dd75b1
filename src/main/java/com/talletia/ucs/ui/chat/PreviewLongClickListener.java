/*
 * Shows the preview's popupMenu on a long press and returns true to consume the event, so no plain
 * click fires after it.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * A long press on a page opens the share, collect and save menu.
 */
final class PreviewLongClickListener implements View.OnLongClickListener {
	final ChatImagePreviewActivity activity;

	PreviewLongClickListener(final ChatImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(final View v) {
		activity.popupMenu.show();
		return true;
	}
}
