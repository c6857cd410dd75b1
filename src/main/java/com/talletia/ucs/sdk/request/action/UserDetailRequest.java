/*
 * Builds a call to userDetail_query.action with UserLogin and Version. The version is held as a
 * long, 0 until set, and is sent in decimal, so 42 becomes "42"; the login defaults to empty. Both
 * setters return this for chaining.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a user's profile when it is newer than the version held.
 */
public final class UserDetailRequest extends ApiRequest {

	private String userLogin = "";

	private long version;

	public UserDetailRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "userDetail_query.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		// String.valueOf gives the plain decimal form, so -1 is sent as "-1"; no range check is
		// made.
		list.add(new RequestParam("Version", String.valueOf(this.version)));
		return list;
	}

	public final UserDetailRequest setUserLogin(String userLogin) {
		this.userLogin = userLogin;
		return this;
	}

	public final UserDetailRequest setVersion(long version) {
		this.version = version;
		return this;
	}
}
