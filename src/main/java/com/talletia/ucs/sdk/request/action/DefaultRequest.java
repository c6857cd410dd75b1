/*
 * A request with an empty URL and no parameters. The null from getParams makes ApiRequest skip the
 * query string on GET and the form body on POST.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.List;

public class DefaultRequest extends ApiRequest {


	public DefaultRequest(ResponseListener mListener) {
		super(mListener);

	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public final List<RequestParam> getParams() {
		return null;
	}

}
