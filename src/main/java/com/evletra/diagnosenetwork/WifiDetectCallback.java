/*
 * Receives the interference count from WifiDetector and moves the net test on.
 */
package com.evletra.diagnosenetwork;

import com.evletra.scan.DeviceInfo;

/**
 * 网络质量检测：WiFi干扰检测完成后检查信号强度并开始测速
 */
final class WifiDetectCallback {

	private final StepFourNetTestFragment fragment;

	WifiDetectCallback(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	void onDetected(int disturbIndex) {
		// A result that arrives after the fragment is destroyed or detached is dropped.
		if (fragment.destroyed || fragment.getActivity() == null) {
			return;
		}
		// The index, SSID and BSSID are stored before checkWifiSignal and the test thread run, so
		// both can read them.
		fragment.disturbIndex = disturbIndex;
		fragment.wifiSsid = DeviceInfo.getSsid();
		fragment.wifiBssid = DeviceInfo.getBssid();
		StepFourNetTestFragment.checkWifiSignal(fragment);
		// testing is set before the thread starts, so the flag is already true when the thread
		// begins.
		fragment.testing = true;
		StepFourNetTestFragment.startTestThread(fragment);
	}
}
