/*
 * Opens the device list page when the connected-device count on the home page is tapped, passing
 * no extras.
 */
package com.evletra;

import android.content.Intent;
import android.view.View;

/**
 * 首页：点击已连接设备数，打开设备列表
 */
final class ConnectedCountClickListener implements View.OnClickListener {

	private final MainActivity_new activity;

	ConnectedCountClickListener(MainActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NetworkActivity_new.class));
	}
}
