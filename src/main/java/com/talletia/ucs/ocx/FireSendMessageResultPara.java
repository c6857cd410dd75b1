/*
 * Send result of a message: type, result code, local message ID and receiver URI.
 */
package com.talletia.ucs.ocx;

public class FireSendMessageResultPara
{
    public long nType;
    public long iResult;
    public String pLocalMsgID;
    public String pReceiverURI;
}
