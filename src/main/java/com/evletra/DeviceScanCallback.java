/*
 * Turns scan callbacks into messages for the activity's uiHandler, so the UI is updated only on
 * that handler's thread. It sends 1 with the result, 2 with the percent in arg1, and 3 when the
 * scan finishes, matching DeviceListHandler's codes.
 */
package com.evletra;

import com.evletra.scan.DeviceScanResult;
import com.evletra.scan.ScanCallback;

/**
 * 设备列表：把扫描线程的结果交给界面线程的DeviceListHandler
 */
final class DeviceScanCallback implements ScanCallback {

	private final NetworkActivity_new activity;

	DeviceScanCallback(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceFound(DeviceScanResult result) {
		activity.uiHandler.obtainMessage(1, result).sendToTarget();
	}

	@Override
	public void onScanProgress(int percent) {
		activity.uiHandler.obtainMessage(2, percent, 0).sendToTarget();
	}

	@Override
	public void onScanFinished() {
		activity.uiHandler.sendEmptyMessage(3);
	}
}
