/*
 * Builds a publicQue_doVideoQuery call with publicLogin and etag fields. The login is stored after
 * CommonUtil.addSipPrefix, and the etag setter replaces a missing value with "0".
 */
package com.talletia.ucs.sdk.request.action;

import android.text.TextUtils;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class VideoQueryRequest extends ApiRequest {

	private String publicLogin = "";
	/**
	 * Stays empty if setEtag is never called; the "0" default applies only through the setter.
	 */
	private String etag = "";

	public VideoQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "publicQue_doVideoQuery.action";
	}


	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("publicLogin", this.publicLogin));
		list.add(new RequestParam("etag", this.etag));
		return list;

	}

	public final VideoQueryRequest setPublicLogin(String publicLogin) {
		this.publicLogin = CommonUtil.addSipPrefix(publicLogin);
		return this;
	}

	public final VideoQueryRequest setEtag(String etag) {
		// TextUtils.isEmpty covers both null and "". setEtag(null) and setEtag("") store "0",
		// while setEtag("12") stores "12".
		this.etag = TextUtils.isEmpty(etag) ? "0" : etag;
		return this;
	}

}
