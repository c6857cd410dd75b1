package com.talletia.ucs.ui.main.view;

/**
 * 可上拉加载、下拉刷新的view抽象接口
 */
public interface PullCallback {

	/**
	 * 刷新页面请求
	 */
	void onRefresh();

	/**
	 * 根据下拉距离动态反馈
	 * 
	 * @param offset
	 */
	void onProgress(final int offset);

	/**
	 * 超过最大可加载条数时调用
	 * 
	 * @param offset
	 *            剩余下拉条数
	 */
	void onLoadCount(int offset);
}
