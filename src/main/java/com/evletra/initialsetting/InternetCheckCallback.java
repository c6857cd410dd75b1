/*
 * Handles the router's WAN status reply. An explicit "not connected" ends the check at once as
 * failed. Any other reply starts the ping and HTTP probes.
 */
package com.evletra.initialsetting;

import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONObject;

/**
 * 检测上网：路由器报告WAN口未连网时直接显示异常，否则PING和访问网站检测
 */
final class InternetCheckCallback implements NetworkCallback {

	private final InitialSettingInternetActivity activity;

	InternetCheckCallback(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (activity.isFinishing()) {
			return;
		}
		// optBoolean defaults to true, so a failed request or a missing field still goes on to the
		// active probes.
		if (stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject
				&& !((JSONObject) obj).optBoolean("wanConnected", true)) {
			activity.onCheckFinished(false);
			return;
		}
		((ConnectivityHandler) activity.pingHandler).reset();
		activity.startPingCheck();
		activity.startHttpCheck();
	}
}
