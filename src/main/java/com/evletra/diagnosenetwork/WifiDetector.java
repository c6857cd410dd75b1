/*
 * Counts nearby 2.4 GHz access points that may interfere with the connected one. It uses the last
 * scan results from WifiManager and does not start a new scan. The count is passed to
 * WifiDetectCallback on the calling thread.
 */
package com.evletra.diagnosenetwork;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WiFi干扰检测：最近一次扫描中，与当前热点信道重叠（相差不到5个信道）且信号较强的其他热点数即为干扰指数
 */
final class WifiDetector {

	private final Activity activity;

	WifiDetector(Activity activity) {
		this.activity = activity;
	}

	void detect(WifiDetectCallback callback) {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		List<ScanResult> results = wifiManager.getScanResults();
		int index = 0;
		int channel = -1;
		// Finds the connected access point's channel by matching its BSSID in the scan list. The
		// loop does not stop early, so the last match wins.
		for (int i = 0; results != null && i < results.size(); i++) {
			if (info != null && results.get(i).BSSID != null && results.get(i).BSSID.equalsIgnoreCase(info.getBSSID())) {
				channel = channelOf(results.get(i).frequency);
			}
		}
		// Runs only when the connected access point was found on a 2.4 GHz channel. A 5 GHz link
		// maps to -100, so the index stays 0.
		for (int i = 0; channel > 0 && i < results.size(); i++) {
			ScanResult result = results.get(i);
			// Counts other access points stronger than -80 dBm within four channels. Example: with
			// the current channel at 6, 2452 MHz is channel 9, a difference of 3, so it counts;
			// channel 11 has a difference of 5, so it does not.
			if (!result.BSSID.equalsIgnoreCase(info.getBSSID()) && result.level > -80
					&& Math.abs(channelOf(result.frequency) - channel) < 5) {
				index++;
			}
		}
		callback.onDetected(index);
	}

	/** 2.4GHz频率对应的信道，其他频段为-100 */
	static int channelOf(int frequency) {
		if (frequency == 2484) {
			return 14;
		}
		// Example: 2437 gives (2437-2407)/5 = 6. The range 2412 to 2472 covers channels 1 to 13,
		// and 2484 is the channel 14 case handled above.
		return frequency >= 2412 && frequency <= 2472 ? (frequency - 2407) / 5 : -100;
	}
}
