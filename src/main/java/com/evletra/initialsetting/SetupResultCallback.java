/*
 * Handles the WiFi setup reply. On success it marks setup as finished and closes the page. On
 * failure it keeps the code and message on the activity.
 */
package com.evletra.initialsetting;

import com.evletra.common.CommonUtil;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 设置WiFi：结果。成功后WiFi会以新名称重启，关闭本页
 */
final class SetupResultCallback implements NetworkCallback {

	private final StartInitialSettingActivity activity;

	SetupResultCallback(StartInitialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Reset on both success and failure, so the page can send again.
		activity.step = 0;
		if (stateCode == ResponseCallback.SUCCESS) {
			StartInitialSettingActivity.markFinished(activity);
			CommonUtil.showToast("WiFi设置成功，请重新连接WiFi：" + activity.ssid);
			activity.exitPage();
		} else {
			// The error code and message stay on the activity so other code can read them after
			// the toast.
			activity.errorCode = stateCode;
			activity.errorMessage = "WiFi设置失败";
			CommonUtil.showToast(activity.errorMessage);
		}
	}
}
