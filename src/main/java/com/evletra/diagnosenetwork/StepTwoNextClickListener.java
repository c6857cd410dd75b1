/*
 * Click handler that flags the page and then opens the system WiFi settings. The IP check runs
 * again when the user returns.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * IP异常提示页：重新连接WiFi，回到本页后检查是否获得IP
 */
final class StepTwoNextClickListener implements View.OnClickListener {

	private final StepTwoFragment fragment;

	StepTwoNextClickListener(StepTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The flag is set before leaving the app, so it is already in place when the fragment
		// resumes.
		StepTwoFragment.setWifiConnected(fragment);
		fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
