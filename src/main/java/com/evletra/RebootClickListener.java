/*
 * If checkWifiState passes, shows a RouterCommandDialog for command 1008 with no parameters and
 * keeps it in rebootDialog.
 */
package com.evletra;

import android.view.View;

/**
 * 我的路由：重启路由器(1008)
 */
final class RebootClickListener implements View.OnClickListener {

	private final MyRouterActivity activity;

	RebootClickListener(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyRouterActivity.checkWifiState(activity)) {
			activity.rebootDialog = RouterCommandDialog.show(activity, "确定要重启路由器吗？", "正在重启路由器", 1008, null);
		}
	}
}
