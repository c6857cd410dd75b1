/*
 * Builds a call to vipUser_query.action under the account web address with the single parameter
 * UserLogin. setUserId returns this for chaining; without it the login is sent empty.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询用户是否已开通多方视频预约
 */
public final class RequestTask extends ApiRequest {

	private String userId = "";

	public RequestTask(ResponseListener listener) {
		super(listener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "vipUser_query.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userId));
		return list;
	}

	public final RequestTask setUserId(String userId) {
		this.userId = userId;
		return this;
	}
}
