/*
 * Public field holder naming a local message, a URI and a direction for a group history query.
 */
package com.talletia.ucs.ocx;

public class HISTORY_GROUP_HISTORY_MSG_METHOD_PARAM
{
	/** 本地消息ID*/
	public String localMsgID;
	/** URI */
	public String cURI;
	/** iDirection　历史消息方向*/
	public int iDirection; 
	
}
