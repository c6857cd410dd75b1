/*
 * Runs one speed test at a time on a new background thread. Each run has its own SpeedTester; stop
 * marks it stopped so its result is dropped. The steps run in order, ping then download then
 * upload, and the listener gets a single result object.
 */
package com.evletra.speedtestinterface;

import android.content.Context;

import com.evletra.core.AppContext;
import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.net.URL;

/**
 * 测速：在后台线程中对测速服务器测量连接时间、下载和上传速度。
 * 服务器地址为设置"speedtest_server"，默认使用百度首页。
 */
public final class SpeedTestManager {

	private static final String DEFAULT_SERVER = "http://www.baidu.com/index.html";
	private static final SpeedTestManager instance = new SpeedTestManager();

	private SpeedTestListener listener;
	private SpeedTester tester;

	public static SpeedTestManager getInstance() {
		return instance;
	}

	public void setListener(SpeedTestListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		stop();
		// Captured by this run's thread, so stopping marks only this run even after a newer start
		// replaces tester.
		final SpeedTester current = new SpeedTester();
		tester = current;
		new Thread() {
			@Override
			public void run() {
				SpeedTestResult result = new SpeedTestResult();
				result.ip = DeviceInfo.getLocalIp();
				try {
					// A malformed server setting is an IOException here too, so the result is
					// reported with success false.
					URL url = new URL(getServer());
					result.server = url.getHost();
					result.ping = current.ping(url);
					result.downloadSpeed = current.download(url);
					result.uploadSpeed = current.upload(url);
					result.success = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The listener is read once, so a setListener call during delivery cannot swap it
				// midway.
				SpeedTestListener l = listener;
				if (!current.stopped && l != null) {
					l.onSpeedTestResult(result);
				}
			}
		}.start();
	}

	public synchronized void stop() {
		if (tester != null) {
			tester.stopped = true;
			tester = null;
		}
	}

	private static String getServer() {
		Context context = AppContext.getInstance().getContext();
		return context == null ? DEFAULT_SERVER
				: context.getSharedPreferences(DeviceInfo.getPreferencesName(), 0).getString("speedtest_server", DEFAULT_SERVER);
	}
}
