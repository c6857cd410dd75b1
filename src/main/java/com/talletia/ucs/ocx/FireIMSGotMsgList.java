/*
 * Public field holder for one received message; cSubject and anonMsg have package access and are
 * hidden from other packages.
 */
package com.talletia.ucs.ocx;

public class FireIMSGotMsgList
{
    public String pBody;
    public String cMsgID;
    public String cMsgType;
    String cSubject;
    public String cSender;
    public String cSendedTime;
    int anonMsg;
}
