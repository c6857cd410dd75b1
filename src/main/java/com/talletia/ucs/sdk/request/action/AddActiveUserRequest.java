/*
 * Builds the request for the activeUser_add action under SessionManager.accountWebUrl with two
 * form fields. The caller sets the client id, and the platform is read from
 * SessionManager.terminalType each time the parameters are built.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class AddActiveUserRequest extends ApiRequest {

	/**
	 * Sent as ClientId, and stays empty when setClientId is never called.
	 */
	private String clientId = "";

	public AddActiveUserRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "activeUser_add.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("ClientId", this.clientId));
		list.add(new RequestParam("Platform", SessionManager.terminalType));
		return list;

	}

	public final AddActiveUserRequest setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

}
