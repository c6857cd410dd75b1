/*
 * Runs after the cached devices are shown. It starts a refresh scan only when isRefresh is set,
 * and always asks the router for the prohibited list.
 */
package com.evletra;

/**
 * 设备列表：保存的设备显示后，开始实时扫描并向路由器请求黑名单
 */
final class ScanStateRunnable implements Runnable {

	private final NetworkActivity_new activity;

	ScanStateRunnable(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isRefresh) {
			NetworkActivity_new.startRefreshScan(activity);
		}
		NetworkActivity_new.requestProhibitedList(activity);
	}
}
