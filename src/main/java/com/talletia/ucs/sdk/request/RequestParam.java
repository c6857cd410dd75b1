/*
 * Gives request parameters their own type and keeps BasicNameValuePair's name and value unchanged.
 */
package com.talletia.ucs.sdk.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * One name and value of a request, sent as a form field by POST or in the query string by GET.
 */
public final class RequestParam extends BasicNameValuePair {

	public RequestParam(String name, String value) {
		super(name, value);
	}
}
