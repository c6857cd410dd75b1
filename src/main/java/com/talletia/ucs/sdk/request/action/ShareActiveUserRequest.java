/*
 * Builds an activeUser_share call with the current user's id and a share type. It has no listener,
 * so ApiRequest consumes whatever comes back and reports neither a result nor a failure.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;

import java.util.ArrayList;
import java.util.List;

public final class ShareActiveUserRequest extends ApiRequest {

	private String shareType = "";

	public ShareActiveUserRequest() {
		super(null);
	}

	@Override 
	public final String getUrl() {
		return SessionManager.accountWebUrl + "activeUser_share.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		// Read when the list is built, so SessionManager.currentUser must be set by then.
		list.add(new RequestParam("UserLogin", SessionManager.currentUser
				.getUserId()));
		list.add(new RequestParam("ShareType", this.shareType));
		return list;

	}

	public final ShareActiveUserRequest setShareType(String shareType) {
		this.shareType = shareType;
		return this;
	}
}
