/*
 * Sends one bandwidth request per edited device, keyed by MAC. It sets submitting, which both this
 * listener and the refresh listener check to refuse a second run.
 */
package com.evletra.devicebandrate;

import android.view.View;

import com.evletra.common.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 带宽管理：提交修改过的设备带宽
 */
final class SubmitClickListener implements View.OnClickListener {

	private final BandWidthManagerActivity activity;

	SubmitClickListener(BandWidthManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.submitting || activity.deviceAdapter == null) {
			return;
		}
		if (activity.deviceAdapter.editedItems.isEmpty()) {
			CommonUtil.showToast("没有修改的设备");
			return;
		}
		// Set before any request goes out; this class never clears it again.
		activity.submitting = true;
		activity.expectedCount = 0;
		// A snapshot of the edited MACs, so the request loop does not iterate the live map.
		activity.macList = new ArrayList(activity.deviceAdapter.editedItems.keySet());
		activity.createLoadingDialog("正在设置带宽");
		activity.showLoading(true);
		Iterator iterator = activity.macList.iterator();
		while (iterator.hasNext()) {
			BandwidthItem item = (BandwidthItem) activity.deviceAdapter.editedItems.get(iterator.next());
			// Every request uses the adapter's single restartWifi flag, not a per-device value.
			activity.requestBandwidth(item.mac, item.rateMax, item.rateMin, activity.deviceAdapter.restartWifi);
		}
	}
}
