/*
 * Refreshes the device list adapter when the blacklist drawer closes, so changes made while it was
 * open appear in the list.
 */
package com.evletra;

import android.widget.SlidingDrawer;

/**
 * 设备列表：关闭禁用设备抽屉时刷新设备列表
 */
final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	private final NetworkActivity_new activity;

	DrawerCloseListener(NetworkActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		activity.refreshDeviceAdapter();
	}
}
