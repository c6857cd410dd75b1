/*
 * Polls per-device rates in a loop. Each run binds the activity's deviceListener to a poller,
 * counts itself in pollCount and reposts itself after refreshDelay.
 */
package com.evletra;

import com.evletra.bandwidth.BannerAdapter;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;

/**
 * 设备列表（升级模式）：每秒向路由器请求一次各设备的实时速率
 */
final class BandwidthPollRunnable implements Runnable {

	private final NetworkActivity_new activity;

	BandwidthPollRunnable(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The loop stops when the global polling flag is off or the handler or listener is gone.
		// Because it then does not repost, turning the flag back on needs a fresh post.
		if (!AppContext.getInstance().bandwidthPolling || activity.delayHandler == null
				|| activity.deviceListener == null) {
			return;
		}
		// The poller is created lazily on the first run and reused by later runs.
		if (activity.poller == null) {
			activity.poller = new BannerAdapter(AppConfig.getCommand(5));
		}
		activity.poller.bind(activity.deviceListener);
		activity.pollCount++;
		activity.delayHandler.postDelayed(this, activity.refreshDelay);
	}
}
