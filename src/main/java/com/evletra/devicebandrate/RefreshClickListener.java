/*
 * Clears pending bandwidth edits and asks again for the device bandwidth list with request 5036,
 * answered through the activity's responseCallback.
 */
package com.evletra.devicebandrate;

import android.view.View;

import com.evletra.core.LoginService2;

/**
 * 带宽管理：重新获取设备带宽列表
 */
final class RefreshClickListener implements View.OnClickListener {

	private final BandWidthManagerActivity activity;

	RefreshClickListener(BandWidthManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ignored with no adapter or while a submit is in flight, so a reload never races the
		// pending writes.
		if (activity.deviceAdapter == null || activity.submitting) {
			return;
		}
		// Unsaved edits are dropped before the reload.
		activity.deviceAdapter.editedItems.clear();
		activity.loadingAnimation.start();
		LoginService2.getInstance().sendRequest(activity, 5036, null, activity.responseCallback);
	}
}
