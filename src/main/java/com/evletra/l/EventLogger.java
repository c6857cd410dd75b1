/*
 * Writes each event id and its parameters to the Android log at info level.
 */
package com.evletra.l;

import android.util.Log;

import java.util.HashMap;

/**
 * 事件日志
 */
public class EventLogger {

	public void log(int eventId, HashMap<String, String> params) {
		Log.i("EventLogger", "event " + eventId + " " + params);
	}
}
