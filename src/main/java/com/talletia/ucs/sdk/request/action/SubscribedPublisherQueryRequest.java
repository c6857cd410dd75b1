/*
 * Builds a publicQue_doSubscribedPublisherQuery call with a single subscriber field. setSubscriber
 * stores it already passed through CommonUtil.addSipPrefix, so getParams only copies it.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedPublisherQueryRequest extends ApiRequest {

	/**
	 * Empty and without a prefix by default, so if it is not set before sending, an empty
	 * subscriber goes out.
	 */
	private String subscriber = "";

	public SubscribedPublisherQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "publicQue_doSubscribedPublisherQuery.action";
	}

	@Override
	public final List<RequestParam> getParams() {

		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("subscriber", this.subscriber));
		return list;

	}

	public final SubscribedPublisherQueryRequest setSubscriber(String subscriber) {
		this.subscriber = CommonUtil.addSipPrefix(subscriber);
		return this;
	}

}
