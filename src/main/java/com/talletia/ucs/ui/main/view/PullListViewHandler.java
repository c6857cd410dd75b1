/*
 * Runs the pull list's timed steps on the handler's thread. StartCollapseTask posts message 1 to
 * shrink the pull header, and DecrementLoadTask posts message 2 to count down the overscroll
 * offset.
 */
package com.talletia.ucs.ui.main.view;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

final class PullListViewHandler extends Handler {
	final PullListView listView;

	PullListViewHandler(PullListView pulllistview) {
		super();
		listView = pulllistview;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			int topMargin;
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) listView.headerView
					.getLayoutParams();
			topMargin = lp.height;

			// Ticks still queued after the scheduler stopped are ignored. Each tick shrinks the
			// header by one pixel; for example, going from 120 to a header height of 100 takes 20
			// ticks. Then the height is clamped, the scheduler is stopped, and onRefresh fires if
			// the pull passed the threshold.
			if (!listView.scheduler.isShutdown()) {
				topMargin--;
				lp.height = topMargin;
				listView.headerView.setLayoutParams(lp);
				listView.headerView.invalidate();
				if (lp.height <= listView.headerHeight) {
					lp.height = listView.headerHeight;
					listView.headerView.invalidate();
					listView.scheduler.shutdownNow();
					if (listView.isOverThreshold && listView.scheduler.isShutdown()
							&& listView.pullListener != null) {
						listView.pullListener.onRefresh();
					}
				}
			}
			break;
		case 2:
			// Reports the offset on every tick, including the final zero when the scheduler is
			// stopped.
			if (listView.overScrollOffset > 0) {
				listView.overScrollOffset--;
			} else {
				listView.scheduler.shutdownNow();
			}
			if (listView.pullListener != null) {
				listView.pullListener.onLoadCount(listView.overScrollOffset);
			}
			break;
		default:
			break;
		}
	}
}
