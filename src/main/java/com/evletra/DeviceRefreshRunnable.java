/*
 * Reapplies stored device names from the database under the DeviceInfo lock, then refreshes the
 * list adapter. It does nothing if the activity has no database object.
 */
package com.evletra;

import com.evletra.scan.DeviceInfo;

/**
 * 设备列表：扫描结束后按数据库更新设备名称和图标
 */
final class DeviceRefreshRunnable implements Runnable {

	private final NetworkActivity_new activity;

	DeviceRefreshRunnable(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.deviceDb == null) {
			return;
		}
		synchronized (DeviceInfo.getInstance()) {
			activity.openDeviceDb();
			activity.refreshDeviceNames();
			NetworkActivity_new.closeDeviceDb(activity);
		}
		activity.refreshDeviceAdapter();
	}
}
