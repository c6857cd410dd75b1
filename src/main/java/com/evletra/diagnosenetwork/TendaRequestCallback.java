/*
 * Network callback for one router request. It passes the state code and payload unchanged to
 * RouterResultCallback.show with the flag true.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.NetworkCallback;

/**
 * 路由器检测：腾达模版(2009)的结果，失败时改用老模版
 */
final class TendaRequestCallback implements NetworkCallback {

	private final StepFourRouterTestFragment fragment;

	TendaRequestCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		RouterResultCallback.show(fragment, stateCode, obj, true);
	}
}
