/*
 * Fills the WiFi page from the router's current settings, reply 1140.
 */
package com.evletra.initialsetting;

import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONObject;

/**
 * WiFi设置：路由器当前的WiFi设置(1140：ssid、key)
 */
final class WiFiNetworkCallback implements NetworkCallback {

	private final InitialSettingWiFiActivity activity;

	WiFiNetworkCallback(InitialSettingWiFiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject) {
			// A missing ssid keeps the previous value, and a missing key sets password to "".
			activity.ssid = ((JSONObject) obj).optString("ssid", activity.ssid);
			activity.password = ((JSONObject) obj).optString("key");
		}
		// The input is filled even when the request failed, as long as an earlier ssid exists.
		if (activity.ssid != null) {
			activity.ssidInput.setText(activity.ssid);
		}
	}
}
