/*
 * Receives WiFi scan broadcasts and passes the results to IntelligentService.
 */
package com.evletra.intelligentmatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 智能匹配：WiFi扫描结果到达后查找当前连接的热点
 */
final class WifiScanReceiver extends BroadcastReceiver {

	private final IntelligentService service;

	WifiScanReceiver(IntelligentService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no WifiManager on the service the broadcast is ignored.
		if (service.wifiManager != null) {
			IntelligentService.handleScanResults(service, service.wifiManager.getScanResults());
		}
	}
}
