/*
 * Requests per-device rates from the router using a command code parsed from a string. bind
 * requests once. start requests repeatedly, asking again 3 s after each reply while
 * AppContext.bandwidthPolling stays true.
 */
package com.evletra.bandwidth;

import android.os.Handler;
import android.os.Looper;

import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;

/**
 * 功能5（实时速率）：按配置项给出的命令码向路由器请求各设备的实时速率
 */
public class BannerAdapter {

	/**
	 * Milliseconds between a reply and the next request.
	 */
	private static final int POLL_INTERVAL = 3000;

	private final int command;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BannerAdapter(String command) {
		// -1 marks an unparsable command; bind then sends nothing, so start never gets a reply and
		// never polls.
		int code = -1;
		try {
			code = Integer.parseInt(command);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.command = code;
	}

	/** 请求一次 */
	public void bind(NetworkCallback callback) {
		if (command != -1) {
			LoginService2.getInstance().request(null, command, null, callback);
		}
	}

	/** 在AppContext.bandwidthPolling为true期间定时请求 */
	public void start(final NetworkCallback callback) {
		bind(new NetworkCallback() {
			@Override
			public void handleResponse(int stateCode, Object obj) {
				callback.handleResponse(stateCode, obj);
				// Polling is checked twice: here to schedule the next request, and again when the
				// delay ends. Clearing the flag in between therefore stops the next request.
				if (AppContext.getInstance().bandwidthPolling) {
					// The handler runs on the main looper, so each repeated request is started
					// from the main thread.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (AppContext.getInstance().bandwidthPolling) {
								start(callback);
							}
						}
					}, POLL_INTERVAL);
				}
			}
		});
	}
}
