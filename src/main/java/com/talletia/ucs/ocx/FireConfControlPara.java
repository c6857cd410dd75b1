/*
 * Public-field request for a conference control action. It holds the conference URI, size and time
 * limits, passwords, subject, a member URI and a user ID, which callers set directly.
 */
package com.talletia.ucs.ocx;

public class FireConfControlPara
{
    public int iType;
    public String cConfURI;
    public int iMaxNum;
    public int iConfType;
    public int iPeriod;
    public String cMasterPass;
    public String cMemberPass;
    public String cVisitorPass;
    public int iReleaseMode;
    public int iVideoNum;
    public int iLimiteTime;
    public int iInitMemberNum;
    public String cSubject;
    public String cMemberURI;
    public int iDoType;
    public int iUserID;
}
