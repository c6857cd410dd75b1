/*
 * Closes the QoS dialog without restarting the router.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 网络质量对话框：修复提示：取消，关闭对话框
 */
final class QosRepairCancelListener implements View.OnClickListener {

	private final QosDialogActivity activity;

	QosRepairCancelListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
