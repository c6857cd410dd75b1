/*
 * Builds an addrList_uploadRegUsers call with UserLogin and Mobiles fields. Both are stored as
 * passed to their chained setters, with no prefixing or encoding. They are copied into a new list
 * each time getParams runs.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class UploadRegUsersRequest extends ApiRequest {

	/**
	 * Sent empty until setUserLogin is called.
	 */
	private String userLogin = "";
	/**
	 * Sent unchanged as one field, however many numbers it holds.
	 */
	private String mobiles = "";
	

	public UploadRegUsersRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "addrList_uploadRegUsers.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		list.add(new RequestParam("Mobiles", this.mobiles));
		return list;

	}

	public final UploadRegUsersRequest setUserLogin(String userLogin) {
		this.userLogin = userLogin;
		return this;
	}

	public final UploadRegUsersRequest setMobiles(String mobiles) {
		this.mobiles = mobiles;
		return this;
	}


}
