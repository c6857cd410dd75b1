/*
 * Shows in the detail text whether the bandwidth rules were applied, but only while the fragment
 * is attached.
 */
package com.evletra.diagnosenetwork;

import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 路由器检测：应用带宽规则(1405)的结果
 */
final class RouterRulesCallback implements NetworkCallback {

	private final StepFourRouterTestFragment fragment;

	RouterRulesCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (fragment.getActivity() != null) {
			fragment.detailText.setText(stateCode == ResponseCallback.SUCCESS ? "已为本机所在IP段设置带宽规则"
					: "带宽规则设置失败，可进入路由器管理页手动设置");
		}
	}
}
