/*
 * Shows one history entry in a dialog.
 */
package com.evletra.diagnosenetwork;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 网络诊断：查看一条历史诊断
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	private final DiagnoseNetworkActivity activity;

	HistoryItemClickListener(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.historyList directly, so that list must stay in step with
		// the adapter; String.valueOf turns a null entry into "null".
		new AlertDialog.Builder(activity).setTitle("历史诊断").setMessage(String.valueOf(activity.historyList.get(position)))
				.setPositiveButton("确定", null).show();
	}
}
