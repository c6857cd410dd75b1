/*
 * Describes a call to the bindNumber_BindMobile action carrying UserLogin, UserMobile and OperFlag
 * as form fields. Each setter stores its argument as given and returns this for chaining.
 * getParams then builds a new list from the three fields on every call, and a POST calls it twice
 * in ApiRequest.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class BindMobileRequest extends ApiRequest {

	private String userLogin = "";
	private String userMobile = "";
	/**
	 * Empty until setOperFlag is called, and sent as an empty field then.
	 */
	private String operFlag = "";

	public BindMobileRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "bindNumber_BindMobile.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		list.add(new RequestParam("UserMobile", this.userMobile));
		list.add(new RequestParam("OperFlag", this.operFlag));
		
		return list;

	}

	public final BindMobileRequest setUserLogin(String userLogin) {
		this.userLogin = userLogin;
		return this;
	}

	public final BindMobileRequest setUserMobile(String userMobile) {
		this.userMobile = userMobile;
		return this;
	}

	public final BindMobileRequest setOperFlag(String operFlag) {
		this.operFlag = operFlag;
		return this;
	}


}
