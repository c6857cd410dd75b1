/*
 * Opens the router admin page through the fragment's static helper.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 路由器检测：检测结果，进入路由器管理页
 */
final class HelpClickListener implements View.OnClickListener {

	private final StepFourRouterTestFragment fragment;

	HelpClickListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		StepFourRouterTestFragment.openRouterAdminPage(fragment);
	}
}
