/*
 * Builds a call to incremental_query.action with Target and Version parameters. The version is
 * held as a string and defaults to "0", so a request sent without setVersion asks for the full
 * data; the target defaults to empty. Both setters return this for chaining.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks what changed for the target since the given version; "0" asks for everything.
 */
public final class IncrementalQueryRequest extends ApiRequest {

	private String target = "";

	private String version = "0";

	public IncrementalQueryRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.accountWebUrl + "incremental_query.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("Target", this.target));
		// The version is sent exactly as set, so a caller that holds a long version must turn it
		// into its decimal string first.
		list.add(new RequestParam("Version", this.version));
		return list;
	}

	public final IncrementalQueryRequest setTarget(String target) {
		this.target = target;
		return this;
	}

	public final IncrementalQueryRequest setVersion(String version) {
		this.version = version;
		return this;
	}
}
