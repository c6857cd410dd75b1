/*
 * Builds a loginQuery call with a single lower-case login field, set through setLogin and sent as
 * given with no prefixing.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class LoginQueryRequest extends ApiRequest {

	/**
	 * Empty by default, so an unset GET request ends in "?login=" with no value.
	 */
	private String login = "";

	public LoginQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "loginQuery.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		// A new list is built on each call, since a POST calls getParams twice.
		list.add(new RequestParam("login", this.login));
		return list;

	}

	public final LoginQueryRequest setLogin(String login) {
		this.login = login;
		return this;
	}
}
