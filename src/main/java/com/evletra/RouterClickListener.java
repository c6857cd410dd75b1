/*
 * Opens the system WiFi settings screen through WifiSettings.open when the router area of the
 * device list is tapped.
 */
package com.evletra;

import android.view.View;

/**
 * 设备列表：点击路由器区域设置WiFi连接
 */
final class RouterClickListener implements View.OnClickListener {

	private final NetworkActivity_new activity;

	RouterClickListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WifiSettings.open(activity);
	}
}
