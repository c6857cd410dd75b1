/*
 * Builds a sms_check call with one Mobiles field, which holds the string passed to setMobiles
 * unchanged. This class does no joining or splitting of numbers.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SmsCheckRequest extends ApiRequest {

	/**
	 * Sent as an empty Mobiles field when setMobiles is never called.
	 */
	private String mobiles = "";

	public SmsCheckRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "sms_check.action";
	}

	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("Mobiles", this.mobiles));
		return list;

	}

	public final SmsCheckRequest setMobiles(String mobiles) {
		this.mobiles = mobiles;
		return this;
	}
}
