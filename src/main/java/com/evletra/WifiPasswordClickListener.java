/*
 * After the WiFi check passes, opens InitialSettingNextActivity to change the WiFi password; when
 * the check fails, nothing else happens here.
 */
package com.evletra;

import android.content.Intent;
import android.view.View;

import com.evletra.ztewansetting.InitialSettingNextActivity;

/**
 * 我的路由：修改WiFi密码
 */
final class WifiPasswordClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	WifiPasswordClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyRouterActivity.checkWifiState(activity)) {
			activity.startActivity(new Intent(activity, InitialSettingNextActivity.class));
		}
	}
}
