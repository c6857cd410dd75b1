/*
 * Describes a call to the bindNumber_BindMobileAuthCode action with four form fields. The chained
 * setters store the login, mobile and flag as given. The SMS content is stored only after
 * UrlHasher.hash, so the parameter list holds whatever the setters last wrote.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class BindMobileAuthCodeRequest extends ApiRequest {

	private String userLogin = "";
	private String userMobile = "";
	private String operFlag = "";
	/**
	 * Holds the UrlHasher.hash result, not the raw text. The empty default is sent unhashed if
	 * setSmContent is never called.
	 */
	private String smContent = "";

	public BindMobileAuthCodeRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "bindNumber_BindMobileAuthCode.action";
	}

	@Override 
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", this.userLogin));
		list.add(new RequestParam("UserMobile", this.userMobile));
		list.add(new RequestParam("OperFlag", this.operFlag));
		list.add(new RequestParam("SMContent", this.smContent));
		return list;

	}

	public final BindMobileAuthCodeRequest setUserLogin(String userLogin) {
		this.userLogin = userLogin;
		return this;
	}

	public final BindMobileAuthCodeRequest setUserMobile(String userMobile) {
		this.userMobile = userMobile;
		return this;
	}

	public final BindMobileAuthCodeRequest setOperFlag(String operFlag) {
		this.operFlag = operFlag;
		return this;
	}

	/**
	 * Hashing happens here, at set time, so getParams sends the stored value unchanged.
	 */
	public final BindMobileAuthCodeRequest setSmContent(String smContent) {
		this.smContent = UrlHasher.hash(smContent);
		return this;
	}


}
