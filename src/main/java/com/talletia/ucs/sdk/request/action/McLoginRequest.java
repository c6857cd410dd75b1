/*
 * Builds a login_mcLogin call against SessionManager.netSpaceUrl. Both credentials are encoded in
 * their setters, so the fields already hold the final wire values. loginFlag is always sent as
 * "1".
 */
package com.talletia.ucs.sdk.request.action;

import android.util.Base64;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class McLoginRequest extends ApiRequest {

	private String username = "";
	private String password = "";

	public McLoginRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.netSpaceUrl + "login_mcLogin.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("userinfoBean.username", this.username));
		list.add(new RequestParam("userinfoBean.password", this.password));
		list.add(new RequestParam("loginFlag", "1"));
		return list;

	}

	public final McLoginRequest setUsername(String username) {
		// Prefixes the name, takes its default-charset bytes and Base64-encodes them.
		// Base64.DEFAULT ends the output with a newline, so the bytes of "ab" would become "YWI="
		// plus a newline.
		this.username = Base64.encodeToString(
				CommonUtil.addSipPrefix(username).getBytes(), Base64.DEFAULT);

		return this;

	}

	public final McLoginRequest setPassword(String password) {
		// The password goes through UrlHasher.hash first, and only that result is Base64-encoded,
		// with the same trailing newline.
		this.password = Base64.encodeToString(
				UrlHasher.hash(password).getBytes(), Base64.DEFAULT);

		return this;
	}

}
