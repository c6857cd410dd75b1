/*
 * Receives the router's blacklist and applies it to the shared DeviceListManager. apply is static
 * so other code can pass a MAC array without going through a callback. Only a SUCCESS reply that
 * carries a JSONObject is used; any other reply leaves the old list in place.
 */
package com.evletra;

import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.scan.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设备列表：路由器返回的黑名单（macs数组）
 */
final class ProhibitedListCallback implements NetworkCallback {

	private final NetworkActivity_new activity;

	ProhibitedListCallback(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject) {
			apply(activity, ((JSONObject) obj).optJSONArray("macs"));
		}
	}

	/**
	 * 保存黑名单。扫描已结束时立即更新数据库和列表，否则由扫描结束时的整理完成。
	 */
	static void apply(NetworkActivity_new activity, JSONArray macs) {
		ArrayList list = new ArrayList();
		// A missing "macs" array gives an empty list, which still marks the blacklist synced and
		// empties it. MACs are upper-cased with a fixed locale, so matching does not depend on the
		// device's language.
		for (int i = 0; macs != null && i < macs.length(); i++) {
			list.add(macs.optString(i).toUpperCase(Locale.US));
		}
		DeviceListManager manager = DeviceListManager.getInstance();
		manager.prohibitedMacs = list;
		manager.prohibitedSynced = true;
		NetworkActivity_new.markProhibitedChecked(activity);
		// Before the scan finishes, only the list and flags are stored. The database and the list
		// are updated later by the end-of-scan cleanup.
		if (!activity.scanFinished || activity.isFinishing()) {
			return;
		}
		// Rebuilds the blacklist from the database under the DeviceInfo lock. The order is: clear,
		// restore, remove the blacklisted devices from the database, save, reload.
		synchronized (DeviceInfo.getInstance()) {
			activity.openDeviceDb();
			manager.clearProhibitedDevices();
			activity.restoreProhibitedDevices();
			activity.removeProhibitedFromDb();
			activity.saveProhibitedDevices();
			activity.loadProhibitedDevices();
			NetworkActivity_new.closeDeviceDb(activity);
		}
		// Walks backwards so that removing an entry doesn't shift entries still to be checked.
		// Device MACs must be upper case for contains to match.
		for (int i = manager.getDevices().size() - 1; i >= 0; i--) {
			if (list.contains(((RouterConfig) manager.getDevices().get(i)).getMac())) {
				manager.getDevices().remove(i);
			}
		}
		activity.refreshDeviceList();
		activity.updateOnlineCount();
		activity.updateProhibitedDrawer();
		if (activity.bandwidthAdapter != null) {
			activity.bandwidthAdapter.notifyDataSetChanged();
		}
	}
}
