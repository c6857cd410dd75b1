/*
 * Shows a toast for the remote restart answer. SUCCESS is the inherited interface constant. Unlike
 * the local path, login state is left alone.
 */
package com.evletra.diagnosenetwork;

import com.evletra.common.CommonUtil;
import com.evletra.core.ResponseCallback;

/**
 * 网络质量对话框：远程重启路由器(5008)的结果
 */
final class QosStopListener implements ResponseCallback {

	private final QosDialogActivity activity;

	QosStopListener(QosDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		CommonUtil.showToast(stateCode == SUCCESS ? "路由器正在重启" : "重启路由器失败");
	}
}
