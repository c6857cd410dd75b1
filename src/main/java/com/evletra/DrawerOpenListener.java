/*
 * When the blacklist drawer opens, it refreshes the bandwidth adapter if one exists and updates
 * the shown blacklist count.
 */
package com.evletra;

import android.widget.SlidingDrawer;

/**
 * 设备列表：打开禁用设备抽屉时刷新列表
 */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	private final NetworkActivity_new activity;

	DrawerOpenListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		if (activity.bandwidthAdapter != null) {
			activity.bandwidthAdapter.notifyDataSetChanged();
		}
		activity.updateProhibitedCount();
	}
}
