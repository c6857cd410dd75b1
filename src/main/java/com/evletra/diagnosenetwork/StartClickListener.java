/*
 * Restarts the network diagnosis from the WiFi switch check. It cancels pending steps, removes the
 * current result page, resets the WiFi state and schedules the first step.
 */
package com.evletra.diagnosenetwork;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evletra.ViewIds;

/**
 * 网络诊断：重新诊断，从WiFi开关开始
 */
final class StartClickListener implements View.OnClickListener {

	private final DiagnoseNetworkActivity activity;

	StartClickListener(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clears queued messages 0 and 1 so a step left over from the previous run cannot fire
		// while the restart is in progress.
		activity.handler.removeMessages(0);
		activity.handler.removeMessages(1);
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
		if (fragment != null) {
			// Uses commitAllowingStateLoss, so the removal does not throw if the activity state
			// has already been saved.
			activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		activity.startPanel.setVisibility(View.GONE);
		activity.setWifiState(0);
		activity.setStatusText("正在检测本机WiFi开关", true);
		// Message 0 starts the WiFi switch check about one second later, after the status text is
		// visible.
		activity.handler.sendEmptyMessageDelayed(0, 1000);
	}
}
