/*
 * Receives the reply to a reboot, reset or upgrade command. The wait dialog is hidden on every
 * outcome. On success the router is marked logged out and the screen returns to the not-logged-in
 * layout, because the router restarts.
 */
package com.evletra;

import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.core.ResponseCallback;

/**
 * 我的路由：重启、恢复出厂和升级命令的结果。成功后路由器会重启，需要重新登录。
 */
final class RouterStatusListener implements ResponseCallback {

	private final MyRouterActivity activity;

	RouterStatusListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		MyRouterActivity.setWaitDialogVisible(activity, false);
		if (stateCode == SUCCESS) {
			CommonUtil.showMessage("操作成功，路由器正在重启，请稍后重新登录");
			activity.routerManager.setLoggedIn(false);
			activity.notLoggedInText.setVisibility(View.VISIBLE);
			activity.loggedInLayout.setVisibility(View.GONE);
		} else {
			CommonUtil.showMessage("操作失败，请稍后重试");
		}
	}
}
