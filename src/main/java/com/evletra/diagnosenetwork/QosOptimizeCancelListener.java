/*
 * Closes the QoS dialog without optimizing.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 网络质量对话框：优化提示：取消，关闭对话框
 */
final class QosOptimizeCancelListener implements View.OnClickListener {

	private final QosDialogActivity activity;

	QosOptimizeCancelListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
