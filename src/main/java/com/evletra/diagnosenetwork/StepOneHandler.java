/*
 * Handles the message sent when WiFi comes back on the WiFi error page. It marks WiFi as on and
 * hands control to the activity's IP check.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;

/**
 * WiFi异常提示页：WiFi恢复后继续检测本机IP
 */
final class StepOneHandler extends Handler {

	private final StepOneFragment fragment;

	StepOneHandler(StepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		DiagnoseNetworkActivity activity = (DiagnoseNetworkActivity) fragment.getActivity();
		// Drops the message if the fragment is detached or the activity is already destroyed.
		if (activity == null || activity.destroyed) {
			return;
		}
		// 只处理一次，之后页面被移除
		StepOneFragment.clearHandler(fragment);
		// Sets the WiFi state before starting the IP check, so that check begins from the
		// recovered state.
		activity.setWifiState(1);
		activity.startIpCheck();
	}
}
