/*
 * Finishes a WiFi-name save: failure only shows a toast. Success records the new name and, when
 * the save came from the next button, moves on.
 */
package com.evletra.initialsetting;

import android.os.Handler;
import android.os.Message;

import com.evletra.common.CommonUtil;

/**
 * WiFi设置：消息0保存成功（下一步时接着检测上网，WiFi会断开重连），消息1保存失败
 */
final class WiFiHandler extends Handler {

	private final InitialSettingWiFiActivity activity;

	WiFiHandler(InitialSettingWiFiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			CommonUtil.showToast("保存WiFi设置失败，请重试");
			return;
		}
		// The saved name is read back from the input, so the next unchanged-name check in
		// WiFiClickListener compares against it.
		activity.ssid = activity.ssidInput.getText().toString().trim();
		CommonUtil.showToast("WiFi设置已保存，请重新连接WiFi：" + activity.ssid);
		if (activity.autoSave) {
			activity.goToInternetSetting();
		}
	}
}
