/*
 * Worker thread that checks whether one host is reachable and sends message 0 to pingHandler with
 * its index and result.
 */
package com.evletra.initialsetting;

import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 检测上网：PING一个网站（解析域名并探测可达）
 */
final class PingThread extends Thread {

	private final InitialSettingInternetActivity activity;
	private final int index;
	private final String host;

	PingThread(InitialSettingInternetActivity activity, int index, String host) {
		this.activity = activity;
		this.index = index;
		this.host = DeviceInfo.getSiteHost(host);
	}

	@Override
	public void run() {
		boolean reachable;
		try {
			// Name lookup happens here too. An unknown host is an IOException and is reported as
			// unreachable. The check waits at most 3000 ms.
			reachable = InetAddress.getByName(host).isReachable(3000);
		} catch (IOException e) {
			reachable = false;
		}
		// Always sends exactly one message, so ConnectivityHandler's ping count can complete.
		activity.pingHandler.obtainMessage(0, index, reachable ? 1 : 0).sendToTarget();
	}
}
