/*
 * Passes tryOldModule as true, so a failed answer retries with the old module instead of showing
 * an error.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.NetworkCallback;

/**
 * 路由器检测：TP-LINK内置模版检测网线(1139)的结果，失败时改用老模版
 */
final class ModuleLoadCallback implements NetworkCallback {

	private final StepFourRouterTestFragment fragment;

	ModuleLoadCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		RouterResultCallback.show(fragment, stateCode, obj, true);
	}
}
