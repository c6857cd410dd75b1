/*
 * Sends a new WiFi key to the router (1141), stores it locally on success, then forwards the
 * reply.
 */
package com.evletra.ztewansetting;

import com.evletra.core.AppContext;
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

	void start(final ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Key", key);
		LoginService2.getInstance().request(null, 1141, params, new ResponseCallback() {
			@Override
			public void handleResponse(int stateCode, Object obj) {
				// 修改成功后"我的路由"显示新密码
				if (stateCode == SUCCESS) {
					AppContext.getInstance().setWifiKey(key);
				}
				// The caller's callback is always called, success or not, so it must not be null.
				callback.handleResponse(stateCode, obj);
			}
		});
	}
}
