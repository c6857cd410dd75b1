/*
 * Public-field result of a conference control action: type, result code, conference URI and type.
 */
package com.talletia.ucs.ocx;

public class FireConfControlEvent
{
    public int iType;
    public int iResult;
    public String cConfURI;
    public int iConfType;
}
