/*
 * Runnable that starts the internet check by sending request 1020 with no parameters. The reply
 * goes to the activity's listener.
 */
package com.evletra.initialsetting;

import com.evletra.core.LoginService2;

/**
 * 检测上网：等待路由器连网后开始检测，先向路由器查询WAN口状态(1020)
 */
final class ConnectivityCheckTask implements Runnable {

	private final InitialSettingInternetActivity activity;

	ConnectivityCheckTask(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// If the activity is already finishing, no request is sent.
		if (!activity.isFinishing()) {
			LoginService2.getInstance().request(null, 1020, null, activity.listener);
		}
	}
}
