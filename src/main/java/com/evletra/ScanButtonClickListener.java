/*
 * Rescans the device list on tap: it resets the activity's scan state first and then starts a new
 * scan, so the scan begins from a cleared state.
 */
package com.evletra;

import android.view.View;

/**
 * 设备列表：重新扫描
 */
final class ScanButtonClickListener implements View.OnClickListener {

	private final NetworkActivity_new activity;

	ScanButtonClickListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NetworkActivity_new.resetScanState(activity);
		activity.startScan();
	}
}
