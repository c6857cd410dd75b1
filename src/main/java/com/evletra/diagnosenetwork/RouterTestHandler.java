/*
 * Waits for DetectTask's result. It runs vendor detection when a router was found and shows the
 * not-connected error otherwise.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evletra.common.DetectTask;
import com.evletra.core.AppContext;

/**
 * 路由器检测：DetectTask检测到路由器后按厂商检测，否则提示未连接路由器
 */
final class RouterTestHandler extends Handler {

	private final StepFourRouterTestFragment fragment;

	RouterTestHandler(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other messages, a detached fragment or a cleared uiHandler end here.
		if (msg.what != DetectTask.MSG_DETECTED || fragment.getActivity() == null || fragment.uiHandler == null) {
			return;
		}
		if (AppContext.getInstance().isRouterDetected()) {
			StepFourRouterTestFragment.setRouterDetected(fragment);
			fragment.detectRouterVendor();
		} else {
			fragment.loadingLayout.setVisibility(View.GONE);
			fragment.tipText.setText(fragment.routerErrorMessage + "未检测到路由器，请确认手机已连接路由器的WiFi");
			fragment.showRouterError();
		}
	}
}
