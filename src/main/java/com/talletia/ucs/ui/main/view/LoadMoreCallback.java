package com.talletia.ucs.ui.main.view;

/**
 * 列表滑动到底的回调
 */
public interface LoadMoreCallback {

	/**
	 * 加载更多后回调
	 */
	void onLoadMore();

}
