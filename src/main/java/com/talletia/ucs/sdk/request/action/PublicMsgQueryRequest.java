/*
 * Builds a publicMsg_query call carrying publicLogin and etag. The login is prefixed by
 * CommonUtil.addSipPrefix at set time and stored that way. The etag is kept exactly as passed,
 * with no default for an empty value, unlike VideoQueryRequest.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class PublicMsgQueryRequest extends ApiRequest {

	/**
	 * Sent empty and without a prefix if setPublicLogin is never called.
	 */
	private String publicLogin = "";
	/**
	 * Sent as an empty string until setEtag runs.
	 */
	private String etag = "";

	public PublicMsgQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "publicMsg_query.action";
	}


	@Override 
	public final List<RequestParam> getParams() {
		
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("publicLogin", this.publicLogin));
		list.add(new RequestParam("etag", this.etag));
		return list;

	}

	public final PublicMsgQueryRequest setPublicLogin(String publicLogin) {
		this.publicLogin = CommonUtil.addSipPrefix(publicLogin);
		return this;
	}

	public final PublicMsgQueryRequest setEtag(String etag) {
		this.etag = etag;
		return this;
	}

}
