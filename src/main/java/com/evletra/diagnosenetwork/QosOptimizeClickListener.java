/*
 * Sends the interference optimization itself and receives the answer as its own callback. Remote
 * mode uses command 5009; otherwise request 1102 is used.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 网络质量对话框：优化WiFi干扰（远程模式5009，否则1102），完成后关闭
 */
final class QosOptimizeClickListener implements View.OnClickListener, NetworkCallback {

	private final QosDialogActivity activity;

	QosOptimizeClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Disabled at once so repeated taps do not send a second request.
		v.setEnabled(false);
		activity.statusText.setText("正在优化WiFi信道…");
		if (AppContext.getInstance().isRemoteMode()) {
			LoginService2.getInstance().sendCommand(activity, 5009, null, this);
		} else {
			LoginService2.getInstance().sendRequest(activity, 1102, null, this);
		}
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Success closes the dialog. Failure leaves it open and shows the confirm layout, with the
		// tapped button still disabled.
		if (stateCode == ResponseCallback.SUCCESS) {
			activity.statusText.setText("优化完成");
			activity.finish();
		} else {
			activity.statusText.setText("优化失败，请稍后重试");
			activity.confirmLayout.setVisibility(View.VISIBLE);
		}
	}
}
