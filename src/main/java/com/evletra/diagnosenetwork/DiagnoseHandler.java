/*
 * Runs the WiFi and IP checks on the UI thread. What 0 tests WiFi and what 1 tests the local IP;
 * other codes are ignored. Results go to static state fields, where 1 means good and 2 means bad,
 * and then to the activity's result hooks.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.evletra.common.CommonUtil;

/**
 * 网络诊断：消息0检测WiFi开关和连接，消息1检测本机IP
 */
final class DiagnoseHandler extends Handler {

	private final DiagnoseNetworkActivity activity;

	DiagnoseHandler(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages still queued after the activity is destroyed are dropped before touching its
		// views.
		if (activity.destroyed) {
			return;
		}
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (msg.what == 0) {
			// Connected means WiFi is on and the connection info carries a real network id; -1
			// marks no network.
			boolean ok = wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null
					&& wifiManager.getConnectionInfo().getNetworkId() != -1;
			DiagnoseNetworkActivity.wifiState = ok ? 1 : 2;
			activity.wifiText.setText(ok ? "WiFi已连接" : "WiFi未打开或未连接");
			activity.onWifiCheckResult(ok);
		} else if (msg.what == 1) {
			// An address of 0, including when connection info is null, counts as no IP.
			int ip = wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
			DiagnoseNetworkActivity.ipState = ip != 0 ? 1 : 2;
			activity.ipText.setText(ip != 0 ? CommonUtil.intToIp(ip) : "未获取到IP地址");
			activity.onIpCheckResult(ip != 0);
		}
	}
}
