/*
 * Closes the diagnosis screen without further checks.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 网络诊断：取消并关闭页面
 */
final class CancelClickListener implements View.OnClickListener {

	private final DiagnoseNetworkActivity activity;

	CancelClickListener(DiagnoseNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
