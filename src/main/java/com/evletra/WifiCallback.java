/*
 * Handles the reply to logout whatever its state code. It hides the progress, clears login and
 * auto-login in AppContext and sets the network flag. Unless the activity is finishing, it then
 * runs the default back press.
 */
package com.evletra;

import com.evletra.common.WifiUtil;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;

/**
 * 首页：注销(1009)完成后清除登录状态并退出
 */
final class WifiCallback implements NetworkCallback {

	private final MainActivity_new activity;

	WifiCallback(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		MainActivity_new.hideProgress(activity);
		AppContext.getInstance().setLoggedIn(false);
		AppContext.getInstance().setAutoLogin(false);
		// With this flag set, the next DetectTask.start clears the stored router info before it
		// detects.
		WifiUtil.setNetworkFlag(true);
		if (!activity.isFinishing()) {
			MainActivity_new.callSuperBackPressed(activity);
		}
	}
}
