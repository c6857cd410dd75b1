/*
 * Runs after the list settles at its top. It loads more messages through the activity, redraws the
 * adapter, and moves the selection by the number of rows just added.
 */
package com.talletia.ucs.ui.chat;

final class ScrollRestoreTask implements Runnable {
	final ChatLookupScrollListener scrollListener;
	
	ScrollRestoreTask(final ChatLookupScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}

	@Override
	public final void run() {
		scrollListener.activity.loadNewerMessages();
		scrollListener.activity.detailAdapter.notifyDataSetChanged();
		// For example, 10 new messages and 1 header give position 10.
		int position = scrollListener.activity.newMessageCount + scrollListener.activity.listView.getHeaderViewsCount() - 1;
		scrollListener.activity.listView.setSelection(position);
	}
}
