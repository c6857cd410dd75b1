/*
 * Builds an activeUser_login call from the current user's id and SessionManager.terminalType, so
 * SessionManager.currentUser must be set when the list is built. The request is created with a
 * null listener, so ApiRequest consumes the response and reports no result or failure to anyone.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;

import java.util.ArrayList;
import java.util.List;

public final class LoginActiveUserRequest extends ApiRequest {

	public LoginActiveUserRequest() {
		super(null);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "activeUser_login.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", SessionManager
				.currentUser.getUserId()));
		list.add(new RequestParam("Platform", SessionManager.terminalType));
		return list;

	}

}
