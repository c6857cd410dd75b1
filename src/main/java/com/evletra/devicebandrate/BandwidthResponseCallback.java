/*
 * Handles every response on the bandwidth page and tells them apart by content. A JSON object with
 * a devices array is a list load. Otherwise, when nothing is being submitted, the load has failed.
 * While submitting, each response counts one finished device setting and calls applyBandwidth for
 * the next one, until expectedCount reaches the size of macList.
 */
package com.evletra.devicebandrate;

import android.view.View;

import com.evletra.common.CommonUtil;
import com.evletra.common.GlobalData;
import com.evletra.core.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带宽管理：设备带宽列表(5036)和每台设备设置(5038/5041)的结果
 */
final class BandwidthResponseCallback implements ResponseCallback {

	private final BandWidthManagerActivity activity;

	BandwidthResponseCallback(BandWidthManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		// Does nothing while the activity has no adapter, so responses that arrive late are
		// ignored.
		if (activity.deviceAdapter == null) {
			return;
		}
		JSONArray devices = obj instanceof JSONObject ? ((JSONObject) obj).optJSONArray("devices") : null;
		if (devices != null) {
			activity.loadingAnimation.stop();
			activity.deviceAdapter.setData(devices, ((JSONObject) obj).optInt("restartWifi", 0));
			// Goes through the adapter's filtered rows, so while a search is active only the
			// matching devices are stored in GlobalData.
			for (int i = 0; i < activity.deviceAdapter.getCount(); i++) {
				BandwidthItem item = (BandwidthItem) activity.deviceAdapter.getItem(i);
				GlobalData.getInstance().getBandwidthMap().put(item.mac, item);
			}
			// An empty array hides the header, the inputs and the list and shows the empty hint;
			// hintView is shown in both cases.
			boolean empty = devices.length() == 0;
			activity.headerView.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.inputLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.hintView.setVisibility(View.VISIBLE);
			activity.deviceList.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.emptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
		} else if (!activity.submitting) {
			activity.loadingAnimation.stop();
			CommonUtil.showToast("获取设备带宽失败");
		} else {
			// A failed setting still advances the count, so one failure does not hold up the
			// remaining devices.
			if (stateCode != SUCCESS) {
				CommonUtil.showToast("部分设备带宽设置失败");
			}
			activity.expectedCount++;
			activity.applyBandwidth();
			if (activity.expectedCount >= activity.macList.size()) {
				activity.submitting = false;
			}
		}
	}
}
