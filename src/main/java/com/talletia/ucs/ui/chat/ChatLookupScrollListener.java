/*
 * Records the first and last visible positions of the detail list on each scroll. When scrolling
 * stops at the top with a header present, or at the very end with a footer present, it sets the
 * loading flag and posts a load task after 500 ms. The loading flag blocks a second task until it
 * is cleared.
 */
package com.talletia.ucs.ui.chat;

import android.widget.AbsListView;

final class ChatLookupScrollListener implements AbsListView.OnScrollListener {
	final ChatLookupDetailActivity activity;
	
	ChatLookupScrollListener(final ChatLookupDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		activity.headerCount = firstVisibleItem;
		// This is the last visible position; for example, first 4 with 6 visible gives 9.
		activity.footerCount = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (activity.headerCount == 0) && (activity.listView.getHeaderViewsCount() > 0) && !activity.loading) {
			ChatLookupDetailActivity.markLoading(activity);
			activity.handler.postDelayed(new ScrollRestoreTask(this), 500);
		} else if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (activity.footerCount == (activity.detailAdapter.getCount()
				+ activity.listView.getHeaderViewsCount() + activity.listView.getFooterViewsCount() - 1)) && (activity.listView.getFooterViewsCount() > 0)
				&& !activity.loading) {
			ChatLookupDetailActivity.markLoading(activity);
			activity.handler.postDelayed(new ScrollLoadTask(this), 500);
		}
	}
}
