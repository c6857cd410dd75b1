/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.evletra.common;

import android.util.Log;

/**
 * 调试日志
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void log(String message) {
		Log.d("evletra", message);
	}
}
