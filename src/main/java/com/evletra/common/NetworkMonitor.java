/*
 * Listens for the Android WiFi state and network state broadcasts. On each one it tells the single
 * registered WifiListener whether WiFi is connected, using DeviceInfo.isWifiConnected. The
 * receiver is registered once with the context from AppContext and removed by stopMonitoring. The
 * listener is a static field, so a new page that sets one replaces the previous page's listener.
 */
package com.evletra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.evletra.core.AppContext;
import com.evletra.scan.DeviceInfo;

/**
 * 监听WiFi连接变化并通知当前页面的WifiListener
 */
public final class NetworkMonitor extends BroadcastReceiver {

	private static final NetworkMonitor instance = new NetworkMonitor();
	/**
	 * Static and shared by all callers; registerListener and setWifiListener both overwrite it.
	 */
	private static WifiListener wifiListener;
	private boolean registered = false;

	public static NetworkMonitor getInstance() {
		return instance;
	}

	public static void registerListener(WifiListener listener) {
		wifiListener = listener;
	}

	public static void setWifiListener(WifiListener listener) {
		wifiListener = listener;
	}

	public synchronized void startMonitoring() {
		Context context = AppContext.getInstance().getContext();
		// The registered flag stops a second call from registering the same receiver twice.
		// Without a context nothing happens, and a later call can still register.
		if (!registered && context != null) {
			IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			context.registerReceiver(this, filter);
			registered = true;
		}
	}

	public void startListening() {
		startMonitoring();
	}

	public synchronized void stopMonitoring() {
		if (registered) {
			AppContext.getInstance().getContext().unregisterReceiver(this);
			registered = false;
		}
	}

	/** 立即按当前WiFi状态通知监听者 */
	public void refreshWifiState() {
		// Read once into a local, so the null check and the call use the same listener even if
		// another page replaces it in between.
		WifiListener listener = wifiListener;
		if (listener != null) {
			listener.onWifiStateChanged(DeviceInfo.isWifiConnected());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are ignored and the state is worked out again, so both actions
		// lead to the same notification.
		refreshWifiState();
	}
}
