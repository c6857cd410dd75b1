/*
 * Each run posts message 2, making PullListViewHandler count the overscroll offset down by one.
 */
package com.talletia.ucs.ui.main.view;

final class DecrementLoadTask implements Runnable {
	final PullListView listView;

	DecrementLoadTask(PullListView pulllistview) {
		super();
		listView = pulllistview;
	}

	public final void run() {
		listView.handler.sendEmptyMessage(2);
	}
}
