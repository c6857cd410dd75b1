/*
 * Handles the router's network info on the first-setup page. It fills the inputs, sets the ready
 * flags and icons, and stores wanInfo in WanInfoHolder for other pages.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONObject;

/**
 * 首次设置：路由器的网络信息(1020)。
 * 返回：wanConnected（WAN口已连网）、mode（连接方式）、account、password（宽带账号）、ssid、wifiKey、wanInfo
 */
final class StartNetworkCallback implements NetworkCallback {

	private final InitialSettingStartActivity activity;

	StartNetworkCallback(InitialSettingStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Loading is hidden before any check, so the spinner clears on failure too.
		activity.toggleLoading(false);
		// On failure only the hint changes. The earlier flags and inputs are kept.
		if (stateCode != ResponseCallback.SUCCESS || !(obj instanceof JSONObject)) {
			activity.hintText.setText("获取路由器网络信息失败，请确认手机已连接路由器");
			return;
		}
		JSONObject info = (JSONObject) obj;
		WanInfoHolder.getInstance().wanInfo = info.optString("wanInfo");
		// optBoolean defaults to false, so a missing field counts as not connected.
		activity.wanReady = info.optBoolean("wanConnected");
		// optString gives an empty string for a missing key, so a missing wifiKey means WiFi is
		// not ready.
		activity.wifiReady = info.optString("wifiKey").length() > 0;
		activity.autoDetect = "0".equals(info.optString("mode"));
		activity.savedAccount = info.optString("account");
		activity.savedPassword = info.optString("password");
		activity.accountInput.setText(activity.savedAccount);
		activity.passwordInput.setText(activity.savedPassword);
		activity.ssidInput.setText(info.optString("ssid"));
		// Only mode "1" shows the account layout; "0" sets autoDetect, and any other value leaves
		// both off.
		activity.pppoeLayout.setVisibility("1".equals(info.optString("mode")) ? View.VISIBLE : View.GONE);
		activity.lanIcon.setEnabled(activity.wanReady);
		activity.wifiIcon.setEnabled(activity.wifiReady);
		activity.hintText.setText(activity.wanReady ? "路由器已连接外网，可以直接检测上网" : "路由器尚未连接外网，请先进行上网设置");
	}
}
