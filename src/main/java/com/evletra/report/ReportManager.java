/*
 * Counts events in memory per id and adds them to the stored totals in SharedPreferences "report"
 * when stop is called.
 */
package com.evletra.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletra.core.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能使用统计：按事件号计数，stop时累加写入SharedPreferences("report")
 */
public final class ReportManager {

	private static final ReportManager instance = new ReportManager();

	private final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

	public static ReportManager getInstance() {
		return instance;
	}

	public synchronized void report(int eventId) {
		Integer count = counts.get(eventId);
		// The first report of an id stores 1; later reports add one.
		counts.put(eventId, count == null ? 1 : count + 1);
	}

	/** 保存本次统计 */
	public synchronized void stop() {
		Context context = AppContext.getInstance().getContext();
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("report", 0);
			SharedPreferences.Editor editor = sp.edit();
			Iterator<Map.Entry<Integer, Integer>> it = counts.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, Integer> entry = it.next();
				String key = String.valueOf(entry.getKey());
				// Adds to the stored total: stored 3 plus 2 this session saves 5.
				editor.putInt(key, sp.getInt(key, 0) + entry.getValue());
			}
			editor.commit();
		}
		// Counts are cleared even when there is no context, so those counts are then not saved.
		counts.clear();
	}
}
