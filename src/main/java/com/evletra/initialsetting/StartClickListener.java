/*
 * Click handler for the first-setup start page. It opens WAN setup, WiFi setup or the admin login
 * page, starts the internet check, or goes back.
 */
package com.evletra.initialsetting;

import android.content.Intent;
import android.view.View;

import com.evletra.ViewIds;
import com.evletra.config.AppConfig;
import com.evletra.ztewansetting.InitialSettingActivity;
import com.evletra.ztewansetting.InitialSettingLogin;

/**
 * 首次设置：上网设置、WiFi设置、管理员账号，下一步检测上网
 */
final class StartClickListener implements View.OnClickListener {

	private final InitialSettingStartActivity activity;

	StartClickListener(InitialSettingStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.wan_layout) {
			// 向导：上网设置 -> WiFi设置 -> 检测上网；中兴路由器由运营商账号自动开通
			AppConfig.isInitialSetting = true;
			AppConfig.inGuideMode = true;
			// The constant is compared first, so a null brand falls through to
			// InitialTPSettingPPPOEActivity.
			activity.startActivity(new Intent(activity, "ZTE".equals(AppConfig.getRouterBrand())
					? InitialSettingActivity.class : InitialTPSettingPPPOEActivity.class));
		} else if (id == ViewIds.wifi_layout) {
			activity.startActivity(new Intent(activity, StartInitialSettingActivity.class));
		} else if (id == ViewIds.router_layout) {
			activity.startActivity(new Intent(activity, InitialSettingLogin.class));
		} else if (id == ViewIds.action_button) {
			activity.goToInternetSetting();
		} else if (id == ViewIds.back_button) {
			activity.onBackPressed();
		}
	}
}
