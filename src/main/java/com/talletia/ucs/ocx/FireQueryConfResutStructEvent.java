/*
 * One conference found by a query: URI, master, subject and start time as strings, with integer
 * type, media, period, status and maximum size.
 */
package com.talletia.ucs.ocx;

public class FireQueryConfResutStructEvent
{
    public String cConfURI;
    public String cMaster;
    public String cSubject;
    public String cStartTime;
    public int iConfType;
    public int iMediaType;
    public int iPeriod;
    public int iStatus;
    public int iMaxMember;
}
