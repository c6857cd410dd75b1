/*
 * Sends the result to the shared result display without the old-module fallback.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.ResponseCallback;

/**
 * 路由器检测：路由器检测请求的结果
 */
final class RouterRequestCallback implements ResponseCallback {

	private final StepFourRouterTestFragment fragment;

	RouterRequestCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		RouterResultCallback.show(fragment, stateCode, obj, false);
	}
}
