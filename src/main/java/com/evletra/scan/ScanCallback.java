/*
 * Callbacks for a LAN scan, called on the scan thread.
 */
package com.evletra.scan;

/**
 * 局域网扫描回调，在扫描线程中调用
 */
public interface ScanCallback {

	void onDeviceFound(DeviceScanResult result);

	/** 扫描进度0~100 */
	void onScanProgress(int percent);

	void onScanFinished();
}
