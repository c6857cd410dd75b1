/*
 * Builds an addrList_searchRegUsers call with UserLogin and Etag fields, both stored exactly as
 * passed to their chained setters. Unlike the public-login requests, no prefix is added to the
 * login here.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SearchRegUsersRequest extends ApiRequest {

	/**
	 * Sent empty if setUserLogin is never called.
	 */
	private String userLogin = "";
	/**
	 * Sent as given, with no replacement for an empty value.
	 */
	private String etag = "";

	public SearchRegUsersRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "addrList_searchRegUsers.action";
	}


	@Override 
	public final List<RequestParam> getParams() {
		
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		list.add(new RequestParam("Etag", this.etag));
        return list;

	}
	

	public final SearchRegUsersRequest setUserLogin(String userLogin) {
		this.userLogin = userLogin;
		return this;
	}

	public final SearchRegUsersRequest setEtag(String etag) {
		this.etag = etag;
		return this;
	}

}
