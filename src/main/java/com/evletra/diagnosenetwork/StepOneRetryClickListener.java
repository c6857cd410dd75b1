/*
 * Click handler that opens the system WiFi settings screen. Continuing afterwards depends on the
 * fragment's WiFi broadcast handling, not on this class.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * WiFi异常提示页：打开系统WiFi设置，连上后自动继续
 */
final class StepOneRetryClickListener implements View.OnClickListener {

	private final StepOneFragment fragment;

	StepOneRetryClickListener(StepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
