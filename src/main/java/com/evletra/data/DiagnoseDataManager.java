/*
 * Keeps the diagnosis history in memory and in SharedPreferences. It loads the history on first
 * access and rewrites the whole stored text after each addition. Both public methods are
 * synchronized on the one instance, so an addition and the first load cannot interleave.
 */
package com.evletra.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;

import java.util.Arrays;

/**
 * 历史诊断的保存：SharedPreferences("diagnose")中的"history"，每行一条，最新的在前
 */
public final class DiagnoseDataManager {

	private static final int MAX_HISTORY = 20;
	private static final DiagnoseDataManager instance = new DiagnoseDataManager();

	private DiagnoseRecord record;

	public static DiagnoseDataManager getInstance() {
		return instance;
	}

	public synchronized DiagnoseRecord getDiagnoseRecord() {
		if (record == null) {
			record = new DiagnoseRecord();
			String history = preferences().getString("history", "");
			if (!TextUtils.isEmpty(history)) {
				// Entries are stored one per line, so a result must not contain a newline if it is
				// to come back as a single entry.
				record.getHistoryList().addAll(Arrays.asList(history.split("\n")));
			}
		}
		return record;
	}

	/** 记录一次诊断结果 */
	public synchronized void addHistory(String result) {
		getDiagnoseRecord().getHistoryList().add(0, CommonUtil.getCurrentTime() + " " + result);
		// Keeps the newest 20: with 20 stored, adding one makes 21 and the entry at index 20, the
		// oldest, is removed.
		while (record.getHistoryList().size() > MAX_HISTORY) {
			record.getHistoryList().remove(MAX_HISTORY);
		}
		preferences().edit().putString("history", TextUtils.join("\n", record.getHistoryList())).commit();
	}

	private SharedPreferences preferences() {
		return AppContext.getInstance().getContext().getSharedPreferences("diagnose", 0);
	}
}
