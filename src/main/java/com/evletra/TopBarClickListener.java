/*
 * Opens bandwidth management from the online-device bar only when AppContext reports the router is
 * logged in. Otherwise it shows a short toast asking the user to log in first.
 */
package com.evletra;

import android.content.Intent;
import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.core.AppContext;
import com.evletra.devicebandrate.BandWidthManagerActivity;

/**
 * 设备列表：点击在线设备栏进入带宽管理
 */
final class TopBarClickListener implements View.OnClickListener {

	private final NetworkActivity_new activity;

	TopBarClickListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppContext.getInstance().isRouterLoggedIn()) {
			activity.startActivity(new Intent(activity, BandWidthManagerActivity.class));
		} else {
			CommonUtil.showToast("请先登录路由器");
		}
	}
}
