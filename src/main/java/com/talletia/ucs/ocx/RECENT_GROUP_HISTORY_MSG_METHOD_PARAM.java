/*
 * Plain holder of a message ID, a URI and a count, with no behavior.
 */
package com.talletia.ucs.ocx;

public class RECENT_GROUP_HISTORY_MSG_METHOD_PARAM
{
	public String localMsgID;

	public String cURI;

	public int count;
}
