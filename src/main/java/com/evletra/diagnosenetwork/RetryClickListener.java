/*
 * Restarts router detection unless one is already running.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.ViewIds;
import com.evletra.common.DetectTask;
import com.evletra.core.AppContext;

/**
 * 路由器检测：重新检测
 */
final class RetryClickListener implements View.OnClickListener {

	private final StepFourRouterTestFragment fragment;

	RetryClickListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// testRunning blocks a second run until RouterResultCallback.show clears it.
		if (fragment.testRunning || fragment.getView() == null) {
			return;
		}
		fragment.testRunning = true;
		fragment.retryCount++;
		fragment.getView().findViewById(ViewIds.content_layout).setVisibility(View.GONE);
		fragment.errorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		// A router found earlier goes straight to vendor detection; otherwise a new DetectTask
		// reports to the fragment's uiHandler.
		if (AppContext.getInstance().isRouterDetected()) {
			fragment.detectRouterVendor();
		} else {
			fragment.detectTask = new DetectTask(fragment.getActivity(), AppContext.getInstance(), fragment.uiHandler);
			fragment.detectTask.start();
		}
	}
}
