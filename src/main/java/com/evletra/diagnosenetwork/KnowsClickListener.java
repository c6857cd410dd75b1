/*
 * Closes the hosting activity if the fragment is still attached; a detached fragment ignores the
 * click.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 路由器检测：知道了，关闭诊断
 */
final class KnowsClickListener implements View.OnClickListener {

	private final StepFourRouterTestFragment fragment;

	KnowsClickListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
