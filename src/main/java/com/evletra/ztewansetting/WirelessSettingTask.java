package com.evletra.ztewansetting;

import com.evletra.core.LoginService2;
import com.evletra.core.ResponseCallback;

import java.util.HashMap;

/**
 * 重置WiFi密码：把新密码发给路由器(1141，Key)
 */
final class WirelessSettingTask {

	private final String key;

	WirelessSettingTask(String key) {
		this.key = key;
	}

	void start(ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Key", key);
		LoginService2.getInstance().request(null, 1141, params, callback);
	}
}
