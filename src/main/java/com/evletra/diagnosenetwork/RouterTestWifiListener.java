/*
 * Shows the router-test error state when the phone's WiFi drops during the router test. Only a
 * disconnect does anything, and only while the fragment is attached and its tip text exists.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.common.WifiListener;

/**
 * 路由器检测：检测过程中WiFi断开时提示
 */
final class RouterTestWifiListener implements WifiListener {

	private final StepFourRouterTestFragment fragment;

	RouterTestWifiListener(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onWifiStateChanged(boolean connected) {
		// The activity and tipText checks skip the update when the fragment is detached or its
		// views are not built yet.
		if (!connected && fragment.getActivity() != null && fragment.tipText != null) {
			fragment.loadingLayout.setVisibility(View.GONE);
			// The disconnect note is appended to whatever routerErrorMessage already holds.
			fragment.tipText.setText(fragment.routerErrorMessage + "手机WiFi已断开");
			fragment.showRouterError();
		}
	}
}
