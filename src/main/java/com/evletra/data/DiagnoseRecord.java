/*
 * Holds the history list in memory, newest first; DiagnoseDataManager changes it through the
 * reference returned here.
 */
package com.evletra.data;

import java.util.ArrayList;

/**
 * 历史诊断记录，每项为"时间 结果"
 */
public class DiagnoseRecord {

	private final ArrayList historyList = new ArrayList();

	public ArrayList getHistoryList() {
		return historyList;
	}
}
