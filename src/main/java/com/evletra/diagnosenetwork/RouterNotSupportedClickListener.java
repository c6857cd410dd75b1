/*
 * Opens the router admin page when the router cannot be tested.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 路由器检测：不支持检测的路由器，进入路由器管理页
 */
final class RouterNotSupportedClickListener implements View.OnClickListener {

	private final StepFourRouterTestFragment fragment;

	RouterNotSupportedClickListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		StepFourRouterTestFragment.openRouterAdminPage(fragment);
	}
}
