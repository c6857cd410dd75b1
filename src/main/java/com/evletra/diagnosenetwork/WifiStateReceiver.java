/*
 * Broadcast receiver on the WiFi error page. When a network state broadcast reports a connected
 * network, it posts message 0 to the fragment's uiHandler.
 */
package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi异常提示页：WiFi连上后通知StepOneHandler
 */
final class WifiStateReceiver extends BroadcastReceiver {

	private final StepOneFragment fragment;

	WifiStateReceiver(StepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// A null uiHandler means the handler has been cleared, so later broadcasts are ignored.
		if (info != null && info.isConnected() && fragment.uiHandler != null) {
			fragment.uiHandler.sendEmptyMessage(0);
		}
	}
}
