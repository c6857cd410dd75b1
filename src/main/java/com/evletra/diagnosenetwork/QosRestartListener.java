package com.evletra.diagnosenetwork;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

/**
 * 网络质量对话框：重启路由器(1008)的结果，重启后需要重新登录
 */
final class QosRestartListener implements NetworkCallback {

	/**
	 * Holds the dialog activity, which may already be finished when the answer arrives.
	 */
	private final QosDialogActivity activity;

	QosRestartListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (stateCode == ResponseCallback.SUCCESS) {
			// Marks the session as logged out because of the restart.
			AppContext.getInstance().setLoggedIn(false);
			CommonUtil.showToast("路由器正在重启");
		} else {
			CommonUtil.showToast("重启路由器失败");
		}
	}
}
