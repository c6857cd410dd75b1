/*
 * Sums the per-device down and up rates in the rates array and writes the totals in KB/s into the
 * router screen's banner. A failed reply, a non-JSON payload or a missing banner view leaves the
 * banner unchanged.
 */
package com.evletra;

import com.evletra.core.ResponseCallback;
import com.evletra.core.NetworkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的路由：横幅显示路由器的实时总速率（功能5的返回：rates数组，每项down、up为KB/s）
 */
final class RouterStatusCallback implements NetworkCallback {

	private final MyRouterActivity activity;

	RouterStatusCallback(MyRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		if (stateCode != ResponseCallback.SUCCESS || !(obj instanceof JSONObject) || activity.bannerText == null) {
			return;
		}
		JSONArray rates = ((JSONObject) obj).optJSONArray("rates");
		long down = 0;
		long up = 0;
		// A missing rates array leaves both totals at 0. For example, entries with down 10 and
		// down 20 give a download total of 30.
		for (int i = 0; rates != null && i < rates.length(); i++) {
			down += rates.optJSONObject(i).optLong("down");
			up += rates.optJSONObject(i).optLong("up");
		}
		activity.bannerText.setText("实时速率  下载" + down + "KB/s  上传" + up + "KB/s");
	}
}
