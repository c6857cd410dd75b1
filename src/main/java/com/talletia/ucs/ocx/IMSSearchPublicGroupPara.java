/*
 * Public group search input: search string, search type and page number.
 */
package com.talletia.ucs.ocx;

public class IMSSearchPublicGroupPara
{
    public String SearchString;
    public int iSearchType;
    public int iPage;
}
