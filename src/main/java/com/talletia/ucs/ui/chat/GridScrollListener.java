/*
 * Ties image loading in the chat grid to scroll state. A fling calls ImageLoader.clearPending, and
 * coming to rest refreshes the adapter so getView asks for the visible images again.
 */
package com.talletia.ucs.ui.chat;

import android.widget.AbsListView;

import com.talletia.ucs.media.ImageLoader;

/**
 * While the grid is flung, the queued loads for cells flung past are dropped; once it stops, the
 * visible cells are loaded again.
 */
final class GridScrollListener implements AbsListView.OnScrollListener {
	final ChatImageGridViewActivity activity;

	GridScrollListener(final ChatImageGridViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Only FLING and IDLE act; SCROLL_STATE_TOUCH_SCROLL leaves pending loads alone. On IDLE
		// the cast assumes the grid's adapter is a ChatImageGridAdapter.
		if (scrollState == SCROLL_STATE_FLING) {
			ImageLoader.getInstance(activity).clearPending();
		} else if (scrollState == SCROLL_STATE_IDLE) {
			((ChatImageGridAdapter) view.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
	}
}
