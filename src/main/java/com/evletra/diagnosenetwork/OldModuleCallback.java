/*
 * Passes tryOldModule as false, so a failure from the old module ends in the error view.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.NetworkCallback;

/**
 * 路由器检测：老模版(1003)的结果
 */
final class OldModuleCallback implements NetworkCallback {

	private final StepFourRouterTestFragment fragment;

	OldModuleCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		RouterResultCallback.show(fragment, stateCode, obj, false);
	}
}
