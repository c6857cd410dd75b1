/*
 * Always starts a new DetectTask after hiding the error. It skips the testRunning guard and the
 * already-detected shortcut that retry uses.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.common.DetectTask;
import com.evletra.core.AppContext;

/**
 * 路由器检测：重新连接路由器
 */
final class RetryConnectClickListener implements View.OnClickListener {

	private final StepFourRouterTestFragment fragment;

	RetryConnectClickListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.errorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		fragment.detectTask = new DetectTask(fragment.getActivity(), AppContext.getInstance(), fragment.uiHandler);
		fragment.detectTask.start();
	}
}
