/*
 * Builds a query_names call with one login field. Here setLogin stores the raw value, and the
 * CommonUtil.addSipPrefix step is applied in getParams each time the list is built.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class QueryNamesRequest extends ApiRequest {

	private String login = "";
	
	public QueryNamesRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "query_names.action";
	}

	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		// This runs even on the empty default, so an unset login is still passed through
		// addSipPrefix.
		list.add(new RequestParam("login", CommonUtil.addSipPrefix(this.login)));
		return list;

	}

	public final QueryNamesRequest setLogin(String login) {
		this.login = login;
		return this;
	}
	
}
