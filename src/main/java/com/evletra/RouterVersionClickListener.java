/*
 * After the WiFi check passes, copies the router model and firmware version from AppConfig into
 * the activity's fields and shows them in a simple dialog, one per line.
 */
package com.evletra;

import android.app.AlertDialog;
import android.view.View;

import com.evletra.config.AppConfig;

/**
 * 我的路由：固件版本
 */
final class RouterVersionClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	RouterVersionClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!MyRouterActivity.checkWifiState(activity)) {
			return;
		}
		// Stored on the activity, so code that reads deviceModel or deviceVersion sees the values
		// from the latest click.
		activity.deviceModel = AppConfig.getRouterModel();
		activity.deviceVersion = AppConfig.getRouterVersion();
		new AlertDialog.Builder(activity).setTitle("固件版本")
				.setMessage(activity.deviceModel + "\n" + activity.deviceVersion)
				.setPositiveButton("确定", null).show();
	}
}
