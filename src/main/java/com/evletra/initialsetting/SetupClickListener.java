/*
 * Checks and sends the WiFi name and key as request 1141; cancel only closes the page. The result
 * goes to the activity's resultCallback.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.ViewIds;
import com.evletra.common.CommonUtil;
import com.evletra.core.LoginService2;

import java.util.HashMap;

/**
 * 设置WiFi：确认时检查名称和密码并发送WiFi设置(1141)，取消时关闭
 */
final class SetupClickListener implements View.OnClickListener {

	private final StartInitialSettingActivity activity;

	SetupClickListener(StartInitialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.setupCancelButton) {
			activity.exitPage();
			return;
		}
		String name = activity.wifiNameEdit.getText().toString().trim();
		String key = activity.wifiPasswordEdit.getText().toString();
		// The length is counted in bytes of the default charset. On Android that is UTF-8, so 11
		// Chinese characters are 33 bytes and are rejected.
		if (name.length() == 0 || name.getBytes().length > 32) {
			CommonUtil.showToast("WiFi名称为1~32个字符");
			return;
		}
		// An empty key passes this check and is sent as is. Only non-empty keys must be 8 to 63
		// characters.
		if (key.length() > 0 && (key.length() < 8 || key.length() > 63)) {
			CommonUtil.showToast("密码需要8~63位之间");
			return;
		}
		// ssid is stored for the success toast, and step marks a request in progress.
		// SetupResultCallback resets step to 0.
		activity.ssid = name;
		activity.step = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SSID", name);
		params.put("Key", key);
		LoginService2.getInstance().request(activity, 1141, params, activity.resultCallback);
	}
}
