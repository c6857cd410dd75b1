/*
 * Each run posts message 1, making PullListViewHandler shrink the pull header one pixel.
 */
package com.talletia.ucs.ui.main.view;

final class StartCollapseTask implements Runnable {
	final PullListView listView;

	StartCollapseTask(PullListView pulllistview) {
		super();
		listView = pulllistview;
	}

	@Override
	public final void run() {
		listView.handler.sendEmptyMessage(1);
	}
}
