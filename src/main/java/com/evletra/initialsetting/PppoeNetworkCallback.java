/*
 * Handles the router's current WAN settings on the first setup page. It fills the inputs, then
 * selects the mode by posting message 1 to messageHandler, the same path a manual pick from the
 * drop-down takes.
 */
package com.evletra.initialsetting;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.evletra.common.CommonUtil;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONObject;

/**
 * 上网设置：路由器当前的WAN口设置(1120)，填入输入框并选中当前连接方式
 */
final class PppoeNetworkCallback implements NetworkCallback {

	private final InitialSettingPPPOEActivity activity;

	PppoeNetworkCallback(InitialSettingPPPOEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Loading is hidden before the finishing check, so the spinner never stays on.
		activity.toggleLoading(false);
		if (activity.isFinishing()) {
			return;
		}
		// The popup is set up before the selection message is posted, so the handler finds it
		// ready.
		activity.initTypePopup();
		// Stays at 0 when the request fails, so some mode is always selected.
		int mode = 0;
		if (stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject) {
			mode = WanSettings.fill((JSONObject) obj, activity.pppoeAccountInput, activity.pppoePasswordInput,
					new EditText[] { activity.staticIpInput, activity.staticMaskInput, activity.staticGatewayInput,
							activity.staticDns1Input, activity.staticDns2Input });
		} else {
			CommonUtil.showToast("获取网络信息失败");
		}
		// Always posted, even after a failure, with selIndex 0 in that case.
		Message msg = activity.messageHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putInt("selIndex", mode);
		msg.setData(data);
		msg.sendToTarget();
	}
}
