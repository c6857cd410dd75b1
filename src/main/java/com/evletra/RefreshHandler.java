/*
 * Handles only DetectTask.MSG_DETECTED, and only while the home page is not finishing; arg1 holds
 * the login result and arg2 the ping time in ms. It updates the status texts from AppContext, then
 * takes at most one follow-up: open the admin login page, report wrong credentials, or on success
 * return to the home page.
 */
package com.evletra;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evletra.common.CommonUtil;
import com.evletra.common.DetectTask;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.ResponseCallback;
import com.evletra.initialsetting.InitialSettingStartActivity;
import com.evletra.ztewansetting.InitialSettingLogin;

/**
 * 首页：显示路由器检测结果。首次使用时打开管理员密码页（在其上登录成功后回到首页），路由器未设置时进入设置向导。
 */
final class RefreshHandler extends Handler {

	/** 管理员密码页每次运行只自动打开一次 */
	private static boolean loginPageShown = false;

	private final MainActivity_new activity;

	RefreshHandler(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != DetectTask.MSG_DETECTED || activity.isFinishing()) {
			return;
		}
		AppContext appContext = AppContext.getInstance();
		if (appContext.isLoggedIn()) {
			activity.loginStatusText.setText("已登录");
		} else {
			activity.loginStatusText.setText(appContext.isRouterDetected() ? "未登录" : "未连接");
		}
		activity.loggedInCountText.setText(appContext.connectedCount + "个已连接");
		// The ping is shown only when a router is detected: arg2=12 shows "12ms", otherwise "--"
		// is shown.
		activity.pingText.setText(appContext.isRouterDetected() ? msg.arg2 + "ms" : "--");
		// The first LOGIN_FAIL_1 with no stored user name opens the login page. The static flag is
		// not reset anywhere in this class, so this happens once per process.
		if (msg.arg1 == LoginService2.LOGIN_FAIL_1 && appContext.getUserName() == null && !loginPageShown) {
			loginPageShown = true;
			activity.startActivity(new Intent(activity, InitialSettingLogin.class));
		} else if (!activity.hasWindowFocus() && msg.arg1 == LoginService2.LOGIN_FAIL_1
				&& appContext.getUserName() != null) {
			CommonUtil.showMessage("用户名或密码错误");
		} else if (msg.arg1 == ResponseCallback.SUCCESS) {
			if (!activity.hasWindowFocus()) {
				// 在上层页面（管理员密码页）登录成功后回到首页
				activity.startActivity(new Intent(activity, MainActivity_new.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
			// The guide starts after any successful detection while the uninitialized flag is set,
			// and inGuideMode is set before the guide page opens.
			if (AppConfig.getFlag("uninitialized")) {
				AppConfig.inGuideMode = true;
				activity.startActivity(new Intent(activity, InitialSettingStartActivity.class));
			}
		}
	}
}
