/*
 * Closes the QoS dialog.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 网络质量对话框：建议提示：知道了，关闭对话框
 */
final class QosDismissClickListener implements View.OnClickListener {

	private final QosDialogActivity activity;

	QosDismissClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
