/*
 * Shows the footer and triggers load-more when SearchListView is scrolled to its last row and
 * comes to rest.
 */
package com.talletia.ucs.ui.main.view;

import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	final SearchListView listView;

	LoadMoreScrollListener(SearchListView searchlistview) {
		super();
		listView = searchlistview;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index just past the last visible row. For example, first 10 plus 5 visible gives 15,
		// which equals a 15-item adapter count at the bottom.
		listView.scrollState = firstVisibleItem + visibleItemCount;

		if (listView.loadMoreEnabled && listView.scrollState > 0
				&& listView.scrollState == listView.getAdapter().getCount()) {
			listView.footerPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling stops at the bottom, while not already loading and with a
		// listener set.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& listView.scrollState == listView.getAdapter().getCount()
				&& !listView.loading && listView.loadMoreListener != null) {
			SearchListView.access$1500(listView);
			listView.showFooter();
			listView.loadMoreListener.onLoadMore();
		}
	}
}
