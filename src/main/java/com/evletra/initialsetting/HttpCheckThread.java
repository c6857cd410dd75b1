/*
 * Worker thread that requests one site URL and sends message 1 to pingHandler, carrying its index
 * and a success flag.
 */
package com.evletra.initialsetting;

import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测上网：访问一个网址，返回2xx或3xx即为成功
 */
final class HttpCheckThread extends Thread {

	private final InitialSettingInternetActivity activity;
	private final int index;
	private final String url;

	HttpCheckThread(InitialSettingInternetActivity activity, int index, String url) {
		this.activity = activity;
		this.index = index;
		// The raw URL is mapped through DeviceInfo.getSiteUrl once, when the thread is built.
		this.url = DeviceInfo.getSiteUrl(url);
	}

	@Override
	public void run() {
		boolean ok;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Redirects are not followed, so a 3xx reply counts as success without loading the
			// target page.
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			conn.disconnect();
			// A result of -1 for a non-HTTP reply, or any 4xx or 5xx status, counts as failure.
			ok = code >= 200 && code < 400;
		} catch (IOException e) {
			ok = false;
		}
		// Always posts exactly one message, including after an exception, so ConnectivityHandler's
		// count can reach its total.
		activity.pingHandler.obtainMessage(1, index, ok ? 1 : 0).sendToTarget();
	}
}
