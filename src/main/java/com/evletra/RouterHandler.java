/*
 * Handles the login result message from DetectTask for the router screen. It ignores other message
 * kinds and always hides the wait dialog. On success it marks the login as saved and switches to
 * the logged-in layout showing the WiFi key; on failure it chooses a message from the state code
 * in arg1.
 */
package com.evletra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.common.DetectTask;
import com.evletra.core.LoginService2;
import com.evletra.core.ResponseCallback;

/**
 * 我的路由：登录结果。成功时保存账号并显示WiFi密码。
 */
final class RouterHandler extends Handler {

	private final MyRouterActivity activity;

	RouterHandler(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only MSG_DETECTED carries a state code in arg1; any other message returns without
		// touching the dialog.
		if (msg.what != DetectTask.MSG_DETECTED) {
			return;
		}
		MyRouterActivity.setWaitDialogVisible(activity, false);
		if (msg.arg1 == ResponseCallback.SUCCESS) {
			activity.routerManager.setLoginSaved(true);
			CommonUtil.showToast("登录成功");
			activity.notLoggedInText.setVisibility(View.GONE);
			activity.loggedInLayout.setVisibility(View.VISIBLE);
			String key = activity.routerManager.getWifiKey();
			// A null or empty key means the network has no password, so a fixed label is shown in
			// place of the key.
			activity.loginModeText.setText(key == null || key.equals("") ? "WiFi未加密" : key);
		} else if (msg.arg1 == LoginService2.LOGIN_FAIL_1) {
			CommonUtil.showMessage("用户名或密码错误");
		} else {
			CommonUtil.showMessage("登录失败，请检查是否连接到路由器");
		}
	}
}
