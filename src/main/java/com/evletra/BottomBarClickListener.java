/*
 * Reloads the blacklist from the router when the bar is tapped, but only if the router session is
 * logged in; otherwise it asks the user to log in first.
 */
package com.evletra;

import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;

/**
 * 设备列表：点击禁用设备栏，重新向路由器获取黑名单
 */
final class BottomBarClickListener implements View.OnClickListener {

	private final NetworkActivity_new activity;

	BottomBarClickListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppContext.getInstance().isRouterLoggedIn()) {
			NetworkActivity_new.requestProhibitedList(activity);
		} else {
			CommonUtil.showToast("请先登录路由器");
		}
	}
}
