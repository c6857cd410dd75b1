/*
 * Single callback through which every ApiRequest reports its outcome, called with the response
 * stream and a status code.
 */
package com.talletia.ucs.sdk.request;

import java.io.InputStream;

/**
 * Receives the result of an ApiRequest: status 0 with the body on HTTP 200, the HTTP status
 * otherwise, or 1001/1002/1003 when the request failed (see ApiRequest.doRequest).
 */
public interface ResponseListener {

	void onResponse(InputStream responseBody, int status);
}
