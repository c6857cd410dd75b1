/*
 * Reacts to WiFi changes. On disconnect it clears the login flag and shows the not-connected
 * label. On connect without a login it creates a DetectTask that reports to the refresh handler
 * and starts detection.
 */
package com.evletra;

import com.evletra.common.DetectTask;
import com.evletra.common.WifiListener;
import com.evletra.core.AppContext;

/**
 * 首页：WiFi断开时显示未连接，连上WiFi而未登录时重新检测路由器
 */
final class WifiListenerImpl implements WifiListener {

	private final MainActivity_new activity;

	WifiListenerImpl(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onWifiStateChanged(boolean connected) {
		if (!connected) {
			AppContext.getInstance().setLoggedIn(false);
			activity.loginStatusText.setText("未连接");
		} else if (!AppContext.getInstance().isLoggedIn()) {
			// The constructor makes this task the current one, so the static start() reports to
			// this handler.
			new DetectTask(activity, AppContext.getInstance(), activity.refreshHandler).start();
		}
	}
}
