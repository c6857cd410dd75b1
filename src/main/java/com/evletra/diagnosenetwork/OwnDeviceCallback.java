/*
 * Sends the 5525 result to the shared result display, with no fallback on failure.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.ResponseCallback;

/**
 * 路由器检测：我司设备(5525)的结果
 */
final class OwnDeviceCallback implements ResponseCallback {

	private final StepFourRouterTestFragment fragment;

	OwnDeviceCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		RouterResultCallback.show(fragment, stateCode, obj, false);
	}
}
