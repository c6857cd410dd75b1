/*
 * Builds a friendMap_query call with a UserLogin and an Etag form field. The prefix from
 * CommonUtil.addSipPrefix is applied in setUserLogin, so the login is stored already prefixed and
 * getParams sends it unchanged.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class FriendMapQueryRequest extends ApiRequest {

	/**
	 * Stays an empty, unprefixed string if setUserLogin is never called.
	 */
	private String userLogin = "";
	/**
	 * Sent as given, with no default substituted for an empty tag.
	 */
	private String etag = "";

	public FriendMapQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "friendMap_query.action";
	}

	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		list.add(new RequestParam("Etag", this.etag));
		return list;

	}

	public final FriendMapQueryRequest setUserLogin(String userLogin) {
		this.userLogin = CommonUtil.addSipPrefix(userLogin);
		return this;
	}

	public final FriendMapQueryRequest setEtag(String etag) {
		this.etag = etag;
		return this;
	}

}
