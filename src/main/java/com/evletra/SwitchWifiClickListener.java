/*
 * Opens the system WiFi settings screen on tap through WifiSettings.open, with no WiFi state check
 * first.
 */
package com.evletra;

import android.view.View;

/**
 * 我的路由：手动切换WiFi
 */
final class SwitchWifiClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	SwitchWifiClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WifiSettings.open(activity);
	}
}
