/*
 * Samples the total received and sent byte counters once a second. It stores the per-second
 * differences on the home activity, shows them formatted, and then reposts itself on the
 * activity's refresh handler.
 */
package com.evletra;

/**
 * 首页：每秒计算一次上传和下载速度
 */
final class RefreshRunnable implements Runnable {

	private final MainActivity_new activity;

	RefreshRunnable(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long rx = MainActivity_new.getTotalRxBytes();
		long tx = MainActivity_new.getTotalTxBytes();
		// This is the difference from the previous run. Runs are about 1000 ms apart, so it is
		// bytes per second: for example, 9000 now minus 5000 before gives 4000.
		activity.rxSpeed = rx - activity.lastRxBytes;
		activity.txSpeed = tx - activity.lastTxBytes;
		activity.lastRxBytes = rx;
		activity.lastTxBytes = tx;
		activity.totalRxBytes = rx;
		activity.downloadText.setText(MainActivity_new.formatSpeed(activity.rxSpeed));
		activity.uploadText.setText(MainActivity_new.formatSpeed(activity.txSpeed));
		// Reposting keeps the loop going; it stops only when the handler drops this runnable.
		activity.refreshHandler.postDelayed(this, 1000);
	}
}
