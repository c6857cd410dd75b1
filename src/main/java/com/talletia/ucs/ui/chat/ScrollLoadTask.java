/*
 * Runnable built around a ChatLookupScrollListener that reaches through it to the activity, loads
 * older messages into the list data and only then refreshes the adapter.
 */
package com.talletia.ucs.ui.chat;

final class ScrollLoadTask implements Runnable {
	final ChatLookupScrollListener scrollListener;

	ScrollLoadTask(final ChatLookupScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public final void run() {
		// Older messages are appended below, so the rows already shown keep their positions.
		scrollListener.activity.loadOlderMessages();
		scrollListener.activity.detailAdapter.notifyDataSetChanged();
	}
}
