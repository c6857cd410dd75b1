/*
 * Public field holder, with no logic, for one group history message and its sender, type and time.
 */
package com.talletia.ucs.ocx;

public class FireGroupHistoryMsgPara
{
    public int iID;      /*ID*/
    public String pMsg; /*消息内容*/
    public String cLocalMsgID; /* 本地消息id */
    public String cSender; /*消息发送者*/
    public String cMsgType; /* 消息类型 */
    public String cTime ; /* 消息发送时间 */
}
