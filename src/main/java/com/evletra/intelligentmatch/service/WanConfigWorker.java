/*
 * One-shot thread that sends route type, device type and rates to the router as request 1121.
 */
package com.evletra.intelligentmatch.service;

import com.evletra.common.LogUtil;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;

import java.util.HashMap;

/**
 * WAN口配置：把设备类型、路由类型和上下行速率写入路由器的WAN口设置(1121)
 */
final class WanConfigWorker extends Thread {

	private final HashMap<String, String> params = new HashMap<String, String>();

	WanConfigWorker(String routeType, String devType, String downloadRate, String uploadRate) {
		params.put("RouteType", routeType);
		params.put("DevType", devType);
		params.put("DownloadRate", downloadRate);
		params.put("UploadRate", uploadRate);
	}

	@Override
	public void run() {
		// The request is issued and the thread ends; the reply state is only logged.
		LoginService2.getInstance().request(null, 1121, params, new NetworkCallback() {
			@Override
			public void handleResponse(int stateCode, Object obj) {
				LogUtil.log("WanConfigWorker: state " + stateCode);
			}
		});
	}
}
