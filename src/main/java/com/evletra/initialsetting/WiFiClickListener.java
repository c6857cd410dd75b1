/*
 * Handles both the save button and the next-step button of the WiFi page, and shares state with
 * the activity and WiFiHandler. A changed name is sent as request 1141. The reply is turned into
 * message 0 or 1 on wifiHandler, which then continues.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.ViewIds;
import com.evletra.common.CommonUtil;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import java.util.HashMap;

/**
 * WiFi设置：保存WiFi名称(1141)；下一步时名称有修改则先保存，再检测上网
 */
final class WiFiClickListener implements View.OnClickListener, NetworkCallback {

	private final InitialSettingWiFiActivity activity;

	WiFiClickListener(InitialSettingWiFiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.ssidInput.getText().toString().trim();
		boolean next = v.getId() == ViewIds.next_step_button;
		// Pressing next with an unchanged name skips saving and goes straight on.
		if (next && name.equals(activity.ssid)) {
			activity.goToInternetSetting();
			return;
		}
		// The limit counts bytes in the default charset, not characters, so 11 three-byte
		// characters (33 bytes) are rejected.
		if (name.length() == 0 || name.getBytes().length > 32) {
			CommonUtil.showToast("WiFi名称为1~32个字符");
			return;
		}
		// Tells WiFiHandler whether to continue to internet setting after a successful save.
		activity.autoSave = next;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SSID", name);
		activity.showLoading("正在保存WiFi设置...");
		activity.toggleLoading(true);
		LoginService2.getInstance().request(null, 1141, params, this);
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		activity.toggleLoading(false);
		// Hands the result to the activity's handler, which shows toasts and navigates, rather
		// than doing that work in the callback.
		activity.wifiHandler.sendEmptyMessage(stateCode == ResponseCallback.SUCCESS ? 0 : 1);
	}
}
