/*
 * Public-field record of a type code, a count and a URI list string.
 */
package com.talletia.xcap.data;

public class PresenceRule
{
    public int iType;
    public int iNum;
    public String pURIList;
}
