/*
 * On a background thread, loads the local address and the devices stored for the router given as
 * params[0]. Then, on the main thread, it shows those devices, updates the online count and posts
 * the activity's stateRunnable.
 */
package com.evletra;

import android.os.AsyncTask;

import com.evletra.scan.DeviceInfo;

/**
 * 设备列表：在后台读取本机地址和该路由器(BSSID)下保存的设备，显示后开始扫描
 */
final class ScanTask extends AsyncTask<String, Void, Void> {

	private final NetworkActivity_new activity;

	ScanTask(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		NetworkActivity_new.updateLocalAddress(activity);
		// The DeviceInfo instance lock is held while the database is open, so other code that
		// locks on it cannot interleave with this read.
		synchronized (DeviceInfo.getInstance()) {
			activity.openDeviceDb();
			NetworkActivity_new.loadStoredDevices(activity, params[0]);
			activity.refreshDeviceNames();
			NetworkActivity_new.closeDeviceDb(activity);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// UI work is skipped when the task was cancelled or the handler is null.
		if (isCancelled() || activity.handler == null) {
			return;
		}
		activity.showCachedDevices();
		activity.updateOnlineCount();
		activity.handler.post(activity.stateRunnable);
	}
}
