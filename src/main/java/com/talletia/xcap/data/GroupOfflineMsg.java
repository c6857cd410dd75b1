/*
 * Public-field holder for a group URI, local message ID, message count, return code and history
 * parameters.
 */
package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;

public class GroupOfflineMsg
{
    public String pGroupURI, localMsgID;
    
    public int iHistMsgNum, iReturnCode;
    
    public FireGroupHistoryMsgPara[] histMsgPara;
}
