/*
 * Builds a feedback_add call whose UserLogin is the current user's id passed through
 * CommonUtil.addSipPrefix. That id is read from SessionManager.currentUser when the parameters are
 * built, so a user must be set by then.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackRequest extends ApiRequest {

	private String content = "";

	public FeedbackRequest(ResponseListener mListener) {
		super(mListener);

	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "feedback_add.action";
	}

	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("UserLogin", CommonUtil.addSipPrefix(SessionManager
				.currentUser.getUserId())));
		list.add(new RequestParam("Content", this.content));
		return list;

	}

	public final FeedbackRequest setContent(String content) {
		try {
			// Re-decodes the default-charset bytes as ISO-8859-1, one char per byte. With UTF-8 as
			// the default, "é" (two bytes) becomes two chars.
			this.content = new String(content.getBytes(), "iso8859-1");
		} catch (UnsupportedEncodingException e) {
			this.content = "";
		}
		return this;
	}

}
