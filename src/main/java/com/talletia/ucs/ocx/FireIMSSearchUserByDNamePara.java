/*
 * Public field holder for one user search result; every value, even age and online state, is kept
 * as text.
 */
package com.talletia.ucs.ocx;

public class FireIMSSearchUserByDNamePara
{
    public String pDName;

    public String pUserName;

    public String pSex;

    public String pOld;

    public String pCity;

    public String pOnline;

    public String pURI;

}
