/*
 * Lists diagnosis history in the platform's one-line item layout, showing each item's toString.
 */
package com.evletra.diagnosenetwork;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 网络诊断：历史诊断列表
 */
final class HistoryAdapter extends ArrayAdapter {

	HistoryAdapter(DiagnoseNetworkActivity activity, ArrayList historyList) {
		super(activity, android.R.layout.simple_list_item_1, historyList);
	}
}
