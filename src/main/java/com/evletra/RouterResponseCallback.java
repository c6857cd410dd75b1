/*
 * Handles the router's reply for the device list. On success with a JSON object, it applies the
 * blacklist in macs through ProhibitedListCallback. When the rate switch is on, it writes each
 * device's down and up rate into the matching RouterConfig's extra info, then refreshes the
 * adapter once.
 */
package com.evletra;

import com.evletra.common.DeviceListManager;
import com.evletra.common.RouterConfig;
import com.evletra.core.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 设备列表：路由器的黑名单(macs)和各设备实时速率(rates：mac、down、up)
 */
final class RouterResponseCallback implements ResponseCallback {

	private final NetworkActivity_new activity;

	RouterResponseCallback(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Also returns when deviceListener has been cleared, so replies that arrive after the list
		// stops listening change nothing.
		if (stateCode != SUCCESS || !(obj instanceof JSONObject) || activity.deviceListener == null) {
			return;
		}
		JSONObject result = (JSONObject) obj;
		if (result.has("macs")) {
			ProhibitedListCallback.apply(activity, result.optJSONArray("macs"));
		}
		JSONArray rates = result.optJSONArray("rates");
		if (rates != null && activity.rateSwitchEnabled) {
			for (int i = 0; i < rates.length(); i++) {
				JSONObject rate = rates.optJSONObject(i);
				int index = DeviceListManager.getInstance().indexOfDevice(
						new RouterConfig(null, rate.optString("mac").toUpperCase(Locale.US)));
				// -1 means no listed device has this MAC, and its rate is skipped.
				if (index != -1) {
					((RouterConfig) DeviceListManager.getInstance().getDevices().get(index))
							.setExtraInfo("↓" + rate.optLong("down") + "KB/s ↑" + rate.optLong("up") + "KB/s");
				}
			}
			// Called once after all rates are written, not once per device.
			activity.refreshDeviceAdapter();
		}
	}
}
