/*
 * Query input made of two strings: the query text and a password.
 */
package com.talletia.ucs.ocx;

public class QUERY_INFO_PARAM
{
    public String cQueryInfo;
    public String cPassword;
}
