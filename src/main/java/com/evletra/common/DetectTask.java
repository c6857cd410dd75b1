/*
 * Detects the router and logs in. The static start sends command 1000 with the most recently
 * constructed task as the callback, and records when the request began. The reply updates
 * AppContext's detected and logged-in flags. When the reply carries JSON, it stores the router
 * info in AppConfig, and on success also the BSSID, WiFi key and connected count. Finally it
 * notifies that task's Handler.
 */
package com.evletra.common;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.scan.DeviceInfo;

import org.json.JSONObject;

/**
 * 检测当前网络中的路由器并登录（命令1000，账号由RequestSender随请求发送）。
 * 路由器返回的信息存入AppConfig，结果以消息MSG_DETECTED通知创建任务时给出的Handler：
 * arg1为状态码，arg2为请求耗时（毫秒）。
 */
public class DetectTask implements NetworkCallback {

	public static final int MSG_DETECTED = 1;

	/** 最近创建的任务，start()检测时使用它的Handler */
	private static DetectTask current;

	private final AppContext appContext;
	private final Handler handler;
	/**
	 * Set by start just before sending, and used to compute the elapsed time placed in arg2.
	 */
	private long startTime;

	public DetectTask(Context context, AppContext appContext, Handler handler) {
		this.appContext = appContext;
		this.handler = handler;
		// Only the first context given is kept, stored as its application context; later tasks do
		// not replace it.
		if (context != null && appContext.getContext() == null) {
			appContext.setContext(context.getApplicationContext());
		}
		// Each new task becomes the one start reports to, so an earlier task no longer receives
		// replies.
		current = this;
	}

	/** 开始检测，回复给最近创建的任务 */
	public static void start() {
		if (current == null) {
			// With no task yet, one is made without a Handler, so the reply updates state but
			// sends no message.
			current = new DetectTask(null, AppContext.getInstance(), null);
		}
		// A set network flag causes the stored router info to be cleared once; the flag is reset
		// so the next start keeps the info.
		if (WifiUtil.isNetworkFlag()) {
			WifiUtil.setNetworkFlag(false);
			AppConfig.setRouterInfo(null);
		}
		current.startTime = SystemClock.elapsedRealtime();
		LoginService2.getInstance().request(null, 1000, null, current);
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Any code other than ERROR_NET_ERROR means a router answered, even when the login failed.
		appContext.setRouterDetected(stateCode != ResponseCallback.ERROR_NET_ERROR);
		appContext.setLoggedIn(stateCode == ResponseCallback.SUCCESS);
		// 未登录时路由器也返回品牌、型号和版本
		if (obj instanceof JSONObject) {
			JSONObject info = (JSONObject) obj;
			AppConfig.setRouterInfo(info);
			if (stateCode == ResponseCallback.SUCCESS) {
				appContext.setBssid(DeviceInfo.getBssid());
				appContext.setWifiKey(info.optString("wifiKey", ""));
				appContext.connectedCount = info.optInt("connected", 0);
			}
		}
		if (handler != null) {
			// arg1 is the state code and arg2 the elapsed time in ms cast to int: a start at 1000
			// and a reply at 1450 give 450.
			handler.sendMessage(handler.obtainMessage(MSG_DETECTED, stateCode,
					(int) (SystemClock.elapsedRealtime() - startTime)));
		}
	}
}
