/*
 * One-shot thread that sends channel and router login details to the router as request 2007.
 */
package com.evletra.intelligentmatch.service;

import com.evletra.common.MessageHelper;
import com.evletra.config.AppConfig;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import java.util.HashMap;

/**
 * 智能匹配：把当前信道和路由器登录信息发给路由器匹配模版(2007)
 */
final class WifiMatchWorker extends Thread {

	private final HashMap<String, String> params = new HashMap<String, String>();

	WifiMatchWorker(String channel, String manufacture, String loginMode, String module, String softVersion) {
		params.put("Channel", channel);
		params.put("Manufacture", manufacture);
		params.put("LoginMode", loginMode);
		params.put("Module", module);
		params.put("SoftVersion", softVersion);
	}

	@Override
	public void run() {
		LoginService2.getInstance().request(null, 2007, params, new NetworkCallback() {
			@Override
			public void handleResponse(int stateCode, Object obj) {
				// The stored matching flag follows the latest result; a failure also tells the
				// user to log in again to retry matching.
				AppConfig.setIntelligentMatching(stateCode == ResponseCallback.SUCCESS);
				if (stateCode != ResponseCallback.SUCCESS) {
					MessageHelper.showMessage("智能匹配失败，请重新登录进行智能匹配");
				}
			}
		});
	}
}
