package com.talletia.ucs.ui.call;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 提交会员卡二维码的结果：ReturnCode为200时开通成功
 */
final class ScanResultCallback implements ResponseListener {
	final ConfOrderWebViewActivity activity;

	ScanResultCallback(ConfOrderWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(InputStream response, int status) {
		boolean vip = false;
		if (status == 0) {
			try {
				JSONObject json = new JSONObject(ApiRequest.readStream(response));
				vip = "200".equals(json.getString("ReturnCode"));
			} catch (Exception e) {
				UcsLog.error(ConfOrderWebViewActivity.TAG, e.getMessage());
			}
		}
		activity.runOnUiThread(new VipStateRunnable(activity, vip, true));
	}
}
