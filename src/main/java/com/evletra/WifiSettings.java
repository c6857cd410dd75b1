/*
 * Opens the system WiFi settings screen only after NetworkActivity_new.canHandleIntent accepts the
 * intent; if it refuses, nothing is started.
 */
package com.evletra;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统WiFi设置
 */
final class WifiSettings {

	private WifiSettings() {
	}

	static void open(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		if (NetworkActivity_new.canHandleIntent(context, intent)) {
			context.startActivity(intent);
		}
	}
}
