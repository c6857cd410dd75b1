/*
 * Plain holder pairing a URL string with an integer type code.
 */
package com.talletia.ucs.ocx;

public class ReceiveHttpURL_EVENT_PARAM {
	public String cHttpURL;

	public int nType;
}
