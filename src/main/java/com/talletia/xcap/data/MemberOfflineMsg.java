/*
 * Public-field holder of a message type and three raw, untyped lists.
 */
package com.talletia.xcap.data;

import java.util.List;

public class MemberOfflineMsg
{
    public int msgType;
    
    public List msgList, addList, insList;
    
}
