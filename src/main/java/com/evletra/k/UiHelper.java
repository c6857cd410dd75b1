/*
 * Keeps one main-thread Handler so any thread can post work to the UI thread.
 */
package com.evletra.k;

import android.os.Handler;
import android.os.Looper;

/**
 * 界面公共初始化：主线程Handler，后台线程通过它弹出提示
 */
public final class UiHelper {

	private static Handler handler;

	private UiHelper() {
	}

	/**
	 * Synchronized so concurrent first calls create only one Handler.
	 */
	public static synchronized void initUi() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * Safe to call without initUi first, because it creates the Handler on demand.
	 */
	public static void post(Runnable runnable) {
		initUi();
		handler.post(runnable);
	}
}
