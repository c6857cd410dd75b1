/*
 * Collects results from the ping and HTTP worker threads on the handler's thread. It reports once,
 * when every ping host and every URL has answered. The ping count and connected flag live here,
 * while checkedCount and the thread arrays live on the activity.
 */
package com.evletra.initialsetting;

import android.os.Handler;
import android.os.Message;

/**
 * 检测上网：消息0为PING结果，消息1为访问网站结果（arg1为序号，arg2为1表示成功）。
 * 全部返回后任一成功即为连网。
 */
final class ConnectivityHandler extends Handler {

	private final InitialSettingInternetActivity activity;
	private int pingCount = 0;
	private boolean connected = false;

	ConnectivityHandler(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clears only this handler's own fields. checkedCount on the activity is not touched here.
	 */
	void reset() {
		pingCount = 0;
		connected = false;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			pingCount++;
			// arg1 is the worker's slot index, so the finished thread's array entry is cleared.
			activity.pingThreads[msg.arg1] = null;
		} else if (msg.what == 1) {
			activity.checkedCount++;
			activity.httpThreads[msg.arg1] = null;
		} else {
			return;
		}
		// Any single success makes the result connected. Example: with 2 hosts and 3 URLs, the
		// check finishes on the fifth message and passes true if any of them had arg2 equal to 1.
		connected |= msg.arg2 == 1;
		if (pingCount == activity.pingHosts.length && activity.checkedCount == activity.httpUrls.length
				&& !activity.isFinishing()) {
			activity.clearPingThreads();
			activity.clearHttpThreads();
			activity.onCheckFinished(connected);
		}
	}
}
