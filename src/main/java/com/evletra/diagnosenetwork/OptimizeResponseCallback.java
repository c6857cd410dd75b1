/*
 * Handles the remote 5009 optimize answer the same way as the local one.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.core.ResponseCallback;

/**
 * 网络质量检测：优化WiFi干扰（远程模式5009）的结果
 */
final class OptimizeResponseCallback implements ResponseCallback {

	private final StepFourNetTestFragment fragment;

	OptimizeResponseCallback(StepFourNetTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (fragment.waitingDialog != null && fragment.waitingDialog.isShowing()) {
			fragment.waitingDialog.dismiss();
		}
		// On success the index drops to 0 and the button hides; on failure both stay as they are.
		if (stateCode == ResponseCallback.SUCCESS) {
			CommonUtil.showToast("优化完成，WiFi可能会短暂断开");
			fragment.disturbIndex = 0;
			if (fragment.optimizeButton != null) {
				fragment.optimizeButton.setVisibility(View.GONE);
			}
		} else {
			CommonUtil.showToast("优化失败，请稍后重试");
		}
	}
}
