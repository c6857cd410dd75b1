/*
 * Builds a call to vipUser_scan.action under the account web address, sending the user login as
 * UserLogin and the scanned text as ScanResult. Both setters return this so they can be chained
 * before the request runs; a field that was never set is sent as an empty string.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交扫描到的会员卡二维码，为用户开通多方视频预约
 */
public final class HttpRequest extends ApiRequest {

	private String userId = "";
	private String scanResult = "";

	public HttpRequest(ResponseListener listener) {
		super(listener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "vipUser_scan.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userId));
		list.add(new RequestParam("ScanResult", this.scanResult));
		return list;
	}

	public final HttpRequest setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public final HttpRequest setScanResult(String scanResult) {
		this.scanResult = scanResult;
		return this;
	}
}
