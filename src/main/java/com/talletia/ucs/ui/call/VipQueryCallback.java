/*
 * Receives a membership query response, decides whether the user is a member and posts the display
 * update to the UI thread. Subclasses choose through fromScan whether a toast follows.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 会员查询结果：ReturnCode为200时是会员
 */
class VipQueryCallback implements ResponseListener {
	final ConfOrderWebViewActivity activity;
	/**
	 * This is passed on to VipStateRunnable and decides whether the result is also shown as a
	 * toast.
	 */
	private final boolean fromScan;

	VipQueryCallback(ConfOrderWebViewActivity activity) {
		this(activity, false);
	}

	VipQueryCallback(ConfOrderWebViewActivity activity, boolean fromScan) {
		this.activity = activity;
		this.fromScan = fromScan;
	}

	@Override
	public final void onResponse(InputStream response, int status) {
		boolean vip = false;
		// Any non-zero status, a missing "ReturnCode" key or a body that is not JSON leaves vip
		// false. The screen then shows the non-member entry.
		if (status == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				vip = "200".equals(json.getString("ReturnCode"));
			} catch (Exception e) {
				UcsLog.error(ConfOrderWebViewActivity.TAG, e.getMessage());
			}
		}
		// The response may arrive off the UI thread, so the view update is posted there.
		activity.runOnUiThread(new VipStateRunnable(activity, vip, fromScan));
	}
}
