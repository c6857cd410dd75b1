/*
 * Opens the system WiFi settings screen through WifiSettings.open when the home screen's WiFi icon
 * is tapped.
 */
package com.evletra;

import android.view.View;

/**
 * 首页：点击WiFi图标打开系统WiFi设置
 */
final class WifiIconClickListener implements View.OnClickListener {

	private final MainActivity_new activity;

	WifiIconClickListener(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WifiSettings.open(activity);
	}
}
