/*
 * Starts the interference optimization, but only once the fragment's waiting dialog exists.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

/**
 * 网络质量检测：一键优化WiFi干扰
 */
final class OptimizeClickListener implements View.OnClickListener {

	private final StepFourNetTestFragment fragment;

	OptimizeClickListener(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.waitingDialog != null) {
			StepFourNetTestFragment.optimizeInterference(fragment);
		}
	}
}
