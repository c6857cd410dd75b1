/*
 * On click, if the router screen's WiFi check passes, opens a confirmation dialog that sends
 * command 1010 with no parameters and keeps that dialog in resetDialog.
 */
package com.evletra;

import android.view.View;

/**
 * 我的路由：恢复出厂设置(1010)
 */
final class ResetClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	ResetClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyRouterActivity.checkWifiState(activity)) {
			activity.resetDialog = RouterCommandDialog.show(activity, "恢复出厂设置将清除路由器的全部设置，确定继续吗？",
					"正在恢复出厂设置", 1010, null);
		}
	}
}
