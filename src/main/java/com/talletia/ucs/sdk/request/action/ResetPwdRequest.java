/*
 * Builds a pcuser_ResetPwd call from a mobile number and a new password. The mobile is stored as
 * given, and the password is turned into its wire form in setNewPwd. getParams only copies the two
 * stored strings into the list.
 */
package com.talletia.ucs.sdk.request.action;

import android.util.Base64;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class ResetPwdRequest extends ApiRequest {

	private String userMobile = "";
	private String newPwd = "";

	public ResetPwdRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "pcuser_ResetPwd.action";
	}


	@Override 
	public final List<RequestParam> getParams() {
		
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserMobile", this.userMobile));
		list.add(new RequestParam("NewPwd", this.newPwd));
		return list;

	}

	public final ResetPwdRequest setUserMobile(String userMobile) {
		this.userMobile = userMobile;
		return this;
	}

	public final ResetPwdRequest setNewPwd(String newPwd) {
		// Hashes with UrlHasher.hash, then Base64-encodes the default-charset bytes of the hash.
		// Base64.DEFAULT appends a newline to the encoded text.
		this.newPwd = Base64.encodeToString(
				UrlHasher.hash(newPwd).getBytes(), Base64.DEFAULT);
		return this;
	}

}
