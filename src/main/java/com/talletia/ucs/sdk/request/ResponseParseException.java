/*
 * Checked exception with no message or cause; serialVersionUID is fixed at 1.
 */
package com.talletia.ucs.sdk.request;

/**
 * Thrown when a response body cannot be read or parsed.
 */
public final class ResponseParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseParseException() {
		super();
	}
}
