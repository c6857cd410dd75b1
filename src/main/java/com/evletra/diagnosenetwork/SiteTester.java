/*
 * Checks internet reachability by requesting the SITES URLs one at a time on a new thread, then
 * reports the result once through SiteCheckCallback.
 */
package com.evletra.diagnosenetwork;

import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 站点连通性检测：在后台依次访问几个常用网站，任一可以访问即为连通
 */
final class SiteTester {

	private static final String[] SITES = { "http://www.baidu.com/", "http://www.qq.com/", "http://www.sina.com.cn/" };

	private final DiagnoseNetworkActivity activity;

	SiteTester(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	void startCheck(final SiteCheckCallback callback) {
		new Thread() {
			@Override
			public void run() {
				boolean reachable = false;
				// Stops at the first reachable site, or when the activity is destroyed. Example:
				// the first site times out and the second answers 404, so reachable is true and
				// the third site is never tried.
				for (int i = 0; i < SITES.length && !reachable && !activity.destroyed; i++) {
					reachable = isReachable(DeviceInfo.getSiteUrl(SITES[i]));
				}
				// Runs on the worker thread, not the UI thread, so the callback must switch
				// threads before touching views.
				callback.onSiteChecked(reachable);
			}
		}.start();
	}

	static boolean isReachable(String site) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(site).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			conn.disconnect();
			// Any real HTTP status below 500 counts as reachable, including 4xx. The -1 returned
			// for a non-HTTP reply does not count.
			return code > 0 && code < 500;
		} catch (IOException e) {
			return false;
		}
	}
}
